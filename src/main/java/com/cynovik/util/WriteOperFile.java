package com.cynovik.util;

import android.content.Context;
import android.util.Log;

import com.cynovik.wangyi.base.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends timestamped lines to ajdFile/OperFile/<orderCode>.log, the same file UploadUtil packs
 * for that order.
 */
public class WriteOperFile {

    private static String SDPATH;
    private static String m_filename;

    // One writer thread, so the lines reach the file in the order saveLog was called.
    public static ExecutorService mExecutorService = Executors.newSingleThreadExecutor();


    /**
     * SDPATH is set from the first context and kept. m_filename is shared and overwritten on every
     * call, so the path is built from orderCode itself. saveLog returns before the line reaches disk.
     */
    public static void saveLog(Context context, String message, final String orderCode) {
        try {
            m_filename = orderCode;
            if (StringUtil.isEmpty(SDPATH)) {
                SDPATH = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/OperFile/";
            }

            File baseDir = new File(SDPATH);
            // Creates the folder on first use so createNewFile has a parent.
            if (!baseDir.exists() && !baseDir.isDirectory()) {
                baseDir.mkdirs();
            }
            //日志文件
            String filePath = SDPATH + orderCode + ".log";
            File f = new File(filePath);
            //如果日志文件不存在则新建日志文件
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            saveLogToFile(message, filePath);


        } catch (Exception e) {
            Log.e("WriteOperFile", "saveLog: " + e);
        }
    }


    //把日志写入文件
    private static void saveLogToFile(String message, final String fileName) {
        mExecutorService.submit(new LogTask(fileName, message));
    }

    //线程池，把写日志文件的任务放到线程池中，执行
    static class LogTask implements Runnable {
        private String m_logfilename, m_logstr;

        public LogTask(String logfilename, String str) {
            m_logfilename = logfilename;
            // The timestamp is taken when saveLog runs, not when the write happens. The line is
            // the timestamp, two spaces, the message, a space and a newline.
            m_logstr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date()) + "  " + str + " " + "\n";
        }

        @Override
        public void run() {
            LogWriter logWriter = new LogWriter();
            logWriter.writeToFile(m_logfilename, m_logstr);
        }
    }

    public static class LogWriter {

        //把日志写入文件
        public static synchronized void writeToFile(String fileName, String logStr) {
            File file = new File(fileName);
            // Seeking to the current length turns each write into an append. "rwd" pushes
            // content to storage on every write. The file is closed even when a write fails.
            try (RandomAccessFile randomFile = new RandomAccessFile(file, "rwd")) {
                randomFile.seek(file.length());
                randomFile.write(logStr.getBytes());

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
