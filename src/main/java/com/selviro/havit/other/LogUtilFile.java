/*
 * Logs messages to Logcat and, while isDebug is true, also appends each one with a timestamp to a
 * text file under the app's external cache directory.
 */
package com.selviro.havit.other;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtilFile {
    private static boolean isDebug = true;//是否需要把日志写入文件

    /**
     * The file line is the tag, a space, then the message; the i and d methods follow the same
     * pattern.
     */
    public static void e(String TAG, String e) {
        Log.e(TAG, e);
        if (isDebug)
            writeLog(TAG + " " + e);
    }

    public static void i(String TAG, String i) {
        Log.i(TAG, i);
        if (isDebug)
            writeLog(TAG + " " + i);
    }

    public static void d(String TAG, String d) {
        Log.d(TAG, d);
        if (isDebug)
            writeLog(TAG + " " + d);
    }

    // 把日志追加写入外部缓存目录下的 log/LogUtil.txt
    public static void writeLog(String logs) {
        if (isDebug) {
            FileWriter fw = null;
            BufferedWriter bw = null;

            // This runs outside the try, so it throws to the caller if ContextUtil.setAppContext
            // was never called or no external cache directory is available.
            String logPath = ContextUtil.getAppContext().getExternalCacheDir().getPath();

            try {
                File path = new File(logPath, "log");
                // mkdir creates only the single log folder and relies on the cache directory
                // already existing.
                if (!path.exists()) {
                    path.mkdir();
                }
                File f = new File(path, "LogUtil" + ".txt");
                if (!f.exists()) {
                    f.createNewFile();
                }
                fw = new FileWriter(f, true);// 这里的第二个参数代表追加还是覆盖，true为追加，false为覆盖
                bw = new BufferedWriter(fw);
                // Each entry is the time as "yyyy-MM-dd HH:mm:ss", three spaces, then the text and
                // a newline.
                bw.write(getTime(System.currentTimeMillis()) + "   " + logs + "\n");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the BufferedWriter also closes the underlying FileWriter.
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

    }

    private static String getTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
