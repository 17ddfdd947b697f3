/*
 * Runs a shell command built from the command-line arguments and echoes up to 100 lines each of
 * its output and error streams to the console. The first argument selects the shell: "windows"
 * runs the remaining arguments through cmd /c, and "linux" runs them through /bin/sh -c. printLog
 * reads the child's streams on a helper thread, waits at most five seconds for it, and then ends
 * the JVM.
 */
package norteDex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class StartMain {

    /**
     * java -jar 要执行的命令,Windows时为windows,反之 为linux
     * java -jar 要执行的命令,Linux为linux,反之 为windows
     */
    public static void main(String[] args) {
        System.out.println("@@StartMain start jar ing.....");
        Process pro ;
        try {
            //执行windows命令 java -jar 要执行的命令,Windows时为windows,反之 为linux
            String pyCommand = "";
            // Counts the arguments seen so far. Index 0 is the system type, so only later
            // arguments join the command, each with a leading space: linux python a.py gives "
            // python a.py".
            int lenParams=0; //记录参数个数
            for(String arg :args){
                System.out.println("@@StartMain parmas"+lenParams+arg);
                if(lenParams>0) {  //控制台参数首个为系统类型，
                    pyCommand += (" " + args[lenParams]);
                }
                lenParams++;
            }
            // With no arguments, args[0] throws, and the catch below reports it. A first argument
            // other than windows or linux runs nothing.
            if("windows".equals(args[0])){
                System.out.println("@@StartMain "+args[0]+"go");
                System.out.println("@@StartMain @@startPython pycommand:"+pyCommand);
                System.out.println("@@StartMain @@startPython ing:.........................");
                pro = Runtime.getRuntime().exec(new String[] {"cmd", "/c", pyCommand});

                printLog(pro,pyCommand);

            }
            //执行linux命令 java -jar 要执行的命令,Linux为linux,反之 为windows
            else if("linux".equals(args[0])){
                System.out.println("@@StartMain "+args[0]+"go");
                System.out.println("@@StartMain @@startPython pycommand:"+pyCommand);
                System.out.println("@@StartMain @@startPython ing:.........................");
                pro = Runtime.getRuntime().exec(new String[] {"/bin/sh", "-c", pyCommand});

                printLog(pro,pyCommand);

            }
            // This line is reached only when neither branch ran, because printLog always calls
            // System.exit.
            System.out.println("@@StartMain @@startPython end command: '" + pyCommand +"' ");

        } catch (Exception e) {
            System.out.println("@@StartMain start jar error...."+e.toString());
            e.printStackTrace();
        }
        System.out.println("@@StartMain exit.....");
    }


    public static void printLog(Process pro,String pycommand) throws UnsupportedEncodingException {

        Thread thread = new Thread(() -> {
            try {
                //记录输出
                BufferedReader outLines = new BufferedReader(new InputStreamReader(pro.getInputStream(), "GBK"));
                BufferedReader errorLines = new BufferedReader(new InputStreamReader(pro.getErrorStream(), "GBK"));
                String outLine = null;
                String errorLine = null;
                int outLineNum = 0;
                int errorLineNum = 0;
                // Stdout is read until it ends or reaches its 101st line before stderr is touched.
                // Both streams are decoded as GBK.
                while ((outLine = outLines.readLine()) != null) {
                    outLineNum++;
                    if (outLineNum<=100) {
                        System.out.println("@@StartMain @@startPython:" + outLine);
                    }else {
                        break;
                    }
                }
                //记录报错信息
                while ((errorLine = errorLines.readLine()) != null) {
                    errorLineNum++;
                    if (errorLineNum<=100) {
                        System.out.println("@@StartMain @@startPython error:" + errorLine);
                    }else {
                        break;
                    }
                }

                // Blocks until the child ends. A non-zero exit code selects the error message.
                int result = pro.waitFor();
                if (result != 0) {
                    System.out.println("@@StartMain @@startPython error! command: '" + pycommand +"' ");
                } else {
                    System.out.println("@@StartMain @@startPython success command: '" + pycommand +"' ");
                }
            } catch (Exception ex) {
                // Restores the interrupt flag. The exception itself is not printed.
                Thread.currentThread().interrupt();
            }
        });

        // 启动执行线程
        thread.start();
        // 等待最多5s
        try {
            // Waits up to 5000 ms for the helper thread. Afterwards the helper may still be
            // reading, and the child is not destroyed here.
            thread.join(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        System.out.println("@@StartMain read msg from python over 5s,so interrupt sub thread,then python is go on!!");
        // Exits with status 3 on every path, even when the helper finished within the five
        // seconds.
        System.exit(3);  //退出执行，不管已启动进程

    }

}
