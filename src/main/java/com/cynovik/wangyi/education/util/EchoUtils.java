/*
 * Appends timestamped lines to per-name log files under the app's external files directory, and
 * keeps a clock aligned to a server start time. startTimer records the server time and the local
 * time together. getNowTime then adds the local milliseconds elapsed since then to the server
 * time. Each written line is prefixed with the shared static time that getNowTime last set, or 0
 * if it has never run.
 */
package com.cynovik.wangyi.education.util;

import android.content.Context;

import com.cynovik.util.WriteOperFile;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class EchoUtils {
    private static long time;// 当前时间

    private static long localStartTime;//课堂开始时间（本地）

    private static long serverStartTime;//课堂开始时间（服务器）

    private static Timer timer;
    private static String src = "/ajdFile/echoFile/";

    public static void saveData(Context context, String fileName, String data) {
        String path = context.getExternalFilesDir("").getAbsolutePath() + src;
        File filePath = new File(path);
        // The directory is created with its parents on first use.
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        // Each fileName gets its own file with .log appended, so saveData(ctx, "room1", ...)
        // writes to ajdFile/echoFile/room1.log under the external files directory.
        File file = new File(path + fileName + ".log");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Each call starts a new thread, so saveData returns before the line reaches disk.
        WriteThread writeThread = new WriteThread(file, data);
        writeThread.start();
    }

    static class WriteThread extends Thread {
        private String data;
        private File file;

        public WriteThread(File file, String data) {
            // The timestamp is captured here on the caller's thread, so a later getNowTime call
            // does not change a line that is already queued.
            this.data = time + " " + data + "\n";
            this.file = file;
        }

        @Override
        public void run() {
            // The operation log's writer appends one line at a time, so two lines never seek to the
            // same length and overwrite each other.
            WriteOperFile.LogWriter.writeToFile(file.getPath(), data);
        }
    }


    public static long getNowTime() {
        long differTime = System.currentTimeMillis() - localStartTime;
        // If the computed value equals the last result, the last result is bumped by one;
        // otherwise the computed value replaces it. Example: server start 1000 and 50 ms elapsed
        // give 1050, and a second call in the same millisecond finds time == 1050 and returns
        // 1051.
        if ((time) == (serverStartTime + differTime)) {
            time++;
        } else {
            time = serverStartTime + differTime;
        }
        return time;
    }

    /**
     * Both start times are taken at the same moment, so elapsed time counts from this call. Before
     * it runs, both are 0 and getNowTime returns plain local wall-clock milliseconds.
     */
    public static void startTimer(Context context, long serverTime) {
        serverStartTime = serverTime;
        localStartTime = System.currentTimeMillis();
    }

    public static long getLocalStartTime() {
        return localStartTime;
    }

    /**
     * getNowTime depends on this value and the server start time describing the same instant, so
     * changing only one shifts every later stamp.
     */
    public static void setLocalStartTime(long localStartTime) {
        EchoUtils.localStartTime = localStartTime;
    }

    public static long getServerStartTime() {
        return serverStartTime;
    }

    public static void setServerStartTime(long serverStartTime) {
        EchoUtils.serverStartTime = serverStartTime;
    }


}
