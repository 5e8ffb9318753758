/*
 * Installs one shared instance as the process-wide default handler for uncaught exceptions once
 * init has run, keeping the previous handler. On a crash it shows the exception message in a toast
 * on a new thread and writes the stack trace and cause chain to a timestamped file under the app's
 * external "crash" files directory. It then fills the device info map from package info and Build
 * fields, waits three seconds and kills the process. init must run first, because context stays
 * null until then.
 */
package com.fw.gps.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Created eagerly, and the constructor is private, so getInstance returns this same object
     * every time.
     */
    private static CrashHandler instance = new CrashHandler();
    private Context context;

    /**
     * Keys are versionName, versionCode and the names of Build's declared fields; a later call
     * overwrites earlier values under the same key.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    /**
     * Formats the current time as hyphen-separated fields with no spaces or colons, so the result
     * can go straight into a file name.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Returns false only for a null throwable; uncaughtException reads that as the one case for
     * the previous handler.
     */
    private boolean handleCrash(Throwable ex) {
        if (ex == null) return false;
        // Read here because the anonymous thread below can capture only a final local.
        final String msg = ex.getLocalizedMessage();

        new Thread() {
            @Override
            public void run() {
                // A Toast needs a Looper on the calling thread; loop() then keeps that thread
                // alive to show it, and does not return until the process ends.
                Looper.prepare();
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();

        // Runs on the crashing thread while the toast thread starts; the returned file name is not
        // used here.
        saveCrashLog(ex);

        collectDeviceInfo(context);

        return true;
    }

    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Logs each cause and appends its trace after the top-level trace, following getCause
        // until it returns null.
        while (cause != null) {
            Log.i("crashdebug", "cause:" + cause.toString() + "--");
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        Log.i("crashdebug", "result:" + result);
        sb.append(result);
        try {
            long timeStamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());

            // The millisecond count keeps two crashes within the same second from sharing a name.
            String fileName = "crash-" + time + "-"+ timeStamp +".log";
            // When storage is not mounted nothing is written, but the name is still returned; null
            // is returned only when an exception is caught.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = context.getExternalFilesDir("crash").getPath() + "/";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
        }
        return null;
    }

    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (pi != null) {
                // A missing versionName is stored as the four-letter string "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);
        }

        // Build's fields are static, so get(null) reads them; a field holding null throws on
        // toString, which the per-field catch absorbs so the loop goes on.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d("CrashHandler", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e("CrashHandler", "an error occured when collect crash info", e);
            }
        }
    }

    public void init(Context ctx) {
        context = ctx;
        // Saved before the replacement, so the earlier handler can still be reached.
        defaultHandler =  Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A non-null crash, or a null one with no earlier handler, takes the else branch. The
        // three-second sleep gives the toast time to show before killProcess and exit(1) end the
        // process.
        if (!handleCrash(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
