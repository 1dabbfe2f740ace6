/*
 * Keeps one process-wide LogcatHelper whose start runs a daemon thread that launches logcat
 * filtered to this process id and appends each output line to a dated file under files/log. stop
 * sets the thread's flag and kills the logcat child. start and stop are synchronized on the
 * helper, and each start after a stop builds a new LogDumper, so at most one dumper is held at a
 * time.
 */
package com.calravan.ytb.InstanceEntity;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把本进程的日志写到 files/log/ 下按日期命名的文件里；无法启动 logcat 时什么也不做
 */
public class LogcatHelper {

    /**
     * Created lazily by getInstance and kept for the life of the process; the helper keeps only
     * the log directory path, not the context.
     */
    private static LogcatHelper instance;

    private final String logDir;
    private LogDumper logDumper;

    private LogcatHelper(Context context) {
        // Resolved once at construction; the mkdirs result is not checked, so a missing directory
        // only shows up when run opens the file, where the IOException ends the dumper quietly.
        logDir = context.getFilesDir().getPath() + File.separator + "log";
        new File(logDir).mkdirs();
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the singleton is not tied to whichever
            // activity called first.
            instance = new LogcatHelper(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void start() {
        if (logDumper == null) {
            // The file name is fixed when the dumper starts, so a dumper still running after
            // midnight keeps writing to the earlier day's file.
            String fileName = "log-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log";
            logDumper = new LogDumper(String.valueOf(Process.myPid()), new File(logDir, fileName));
            logDumper.start();
        }
    }

    /**
     * Clearing the field lets the next start build a fresh thread, since a Thread cannot be
     * started twice.
     */
    public synchronized void stop() {
        if (logDumper != null) {
            logDumper.stopLogs();
            logDumper = null;
        }
    }

    private static class LogDumper extends Thread {
        private final String pid;
        private final File file;
        /**
         * volatile because stopLogs runs on the caller's thread while run reads the flag on the
         * dumper thread.
         */
        private volatile boolean running = true;
        private java.lang.Process logcatProc;

        LogDumper(String pid, File file) {
            this.pid = pid;
            this.file = file;
            // Daemon, so the dumper never keeps the process alive on its own.
            setDaemon(true);
        }

        /**
         * Clearing running alone would not end a readLine that is waiting for output; destroying
         * logcat closes its stream so the loop ends.
         */
        void stopLogs() {
            running = false;
            if (logcatProc != null) {
                logcatProc.destroy();
            }
        }

        @Override
        public void run() {
            BufferedReader reader = null;
            FileOutputStream out = null;
            try {
                // -v time prefixes each line with its timestamp and --pid limits output to this
                // process; a launch failure throws IOException, which the catch below absorbs.
                logcatProc = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + pid});
                reader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()));
                // Append mode, so a restart on the same day adds to the existing file instead of
                // replacing it.
                out = new FileOutputStream(file, true);
                String line;
                while (running && (line = reader.readLine()) != null) {
                    out.write((line + "\n").getBytes());
                }
            } catch (IOException | RuntimeException e) {
                // 没有 logcat（如在电脑上运行）时不记录
            } finally {
                // Runs on every exit path, so the logcat child does not outlive the dumper.
                if (logcatProc != null) {
                    logcatProc.destroy();
                }
                try {
                    if (reader != null) reader.close();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
