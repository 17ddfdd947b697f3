/*
 * Tests StartMain end to end by launching it in a child JVM from target/classes and checking its
 * merged output and exit code. Each run call overwrites the shared out and exitCode fields, so
 * every assertion reads the result of the run just before it.
 */
package norteDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** Each case starts StartMain in a child JVM, since main ends in System.exit. */
class StartMainTest {

    private String out;
    private int exitCode;

    /**
     * A non-null path goes first on PATH, so programs found there are chosen over others with the
     * same name.
     */
    private void run(String path, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "norteDex.StartMain"));
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        if (path != null) {
            builder.environment().put("PATH", path + File.pathSeparator + System.getenv("PATH"));
        }
        Process process = builder.start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            // The "\n" suffix also ends the last line with a newline, so checks that end in "\n"
            // can match the final relayed line.
            out = reader.lines().collect(Collectors.joining("\n", "", "\n"));
        }
        // The captured output is passed as the failure message, so a timeout shows what the child
        // printed.
        assertTrue(process.waitFor(30, TimeUnit.SECONDS), out);
        exitCode = process.exitValue();
    }

    @Test
    void linuxRelaysOutputErrorsAndResult() throws Exception {
        run(null, "linux", "printf 'one\\ntwo\\n';", "echo oops >&2");
        assertTrue(out.contains("@@StartMain @@startPython:one\n@@StartMain @@startPython:two\n"
                + "@@StartMain @@startPython error:oops\n"), out);
        assertTrue(out.contains("@@StartMain @@startPython success command"), out);
        assertEquals(3, exitCode);

        // `false` exits nonzero, which is expected to give the error! line while the exit code
        // stays 3.
        run(null, "linux", "false");
        assertTrue(out.contains("@@StartMain @@startPython error! command"), out);
        assertEquals(3, exitCode);
    }

    @Test
    void linuxRelaysAtMostHundredLines() throws Exception {
        // seq prints 1 to 150, so finding 100 but not 101 shows relaying stops after 100 lines.
        run(null, "linux", "seq 150");
        assertTrue(out.contains("@@StartMain @@startPython:100\n"), out);
        assertFalse(out.contains("@@StartMain @@startPython:101"), out);
    }

    @Test
    void windowsRunsThroughCmd() throws Exception {
        run(new File("stubs").getAbsolutePath(), "windows", "echo", "hi");
        assertTrue(out.contains("@@StartMain @@startPython:hi\n"), out);
        assertTrue(out.contains("@@StartMain @@startPython success command"), out);
        assertEquals(3, exitCode);
    }

    @Test
    void mistakesRunNothing() throws Exception {
        run(null);
        assertTrue(out.contains("@@StartMain start jar error"), out);

        // An unrecognised system name should relay no lines and exit with 0.
        run(null, "mac", "echo", "hi");
        assertFalse(out.contains("@@startPython:"), out);
        assertTrue(out.contains("@@StartMain exit....."), out);
        assertEquals(0, exitCode);
    }
}
