/*
 * Keeps one shared instance, which init installs as the process-wide uncaught-exception handler
 * after remembering the handler it replaces. init must run before a crash can be recorded. On a
 * crash, the log write comes first and only then is the same thread and exception passed on, so
 * the earlier handler still runs.
 */
package com.EldaLio.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息追加到 外部存储/包名/crash_log_file_name.log（下次初始化时上传并删除），
 * 再交给原来的处理器。
 */
public class LCrashHandler implements Thread.UncaughtExceptionHandler {

    private static LCrashHandler instance;

    /**
     * The handler that was installed before init; null when there was none.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    public static LCrashHandler getInstance() {
        if (instance == null) {
            instance = new LCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so this process-long handler holds no activity. It falls
        // back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Stops a second init from storing this handler as its own predecessor, which would make a
        // crash loop back into itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(thread, ex);
        // With no earlier handler, the crash is only written to the log.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        // Any failure, such as missing storage access, is caught and printed, so logging never
        // throws out of the crash path.
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The true flag opens the file in append mode, so earlier crashes stay in the file.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(new File(dir, "crash_log_file_name.log"), true), "UTF-8"));
            try {
                writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                        + " " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                        + " thread " + thread.getName());
                ex.printStackTrace(writer);
            } finally {
                // Closing in finally flushes the text even if writing the stack trace fails.
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
