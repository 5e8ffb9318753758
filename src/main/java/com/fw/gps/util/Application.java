/*
 * Starts process-wide services at launch and holds shared state in static fields. onCreate records
 * the instance and application context, installs the crash handler, starts Firebase and stores the
 * debuggable flag. It then calls initSdks, which starts push, the Baidu map SDK and engine, and
 * the AMap privacy settings only once privacy has been accepted. The device list is a static
 * JSONArray cached from AppConfig text.
 */
package com.fw.gps.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.google.firebase.FirebaseApp;
import com.fw.gps.model.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Application extends android.app.Application {
    /**
     * Set in onCreate. getDeviceArray passes it to AppConfig, so it relies on onCreate having run.
     */
    private static Application instance;
    public static boolean debuggable;

    public static String appCode = "YCZX";
    public static String historyReply;
    public static List<DeviceInfo> deviceList = new ArrayList<>();
    private static JSONArray deviceArray;
    public static Map<Integer, DeviceInfo> deviceMap = new HashMap<>();

    /**
     * Parses the stored text once and caches its "arr" array. If parsing fails the cache stays
     * null, null is returned, and the next call tries again.
     */
    public static JSONArray getDeviceArray() {
        if (deviceArray == null) {
            try {
                deviceArray = new JSONObject(AppConfig.getInstance(instance).getDeviceListArray()).getJSONArray("arr");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceArray;
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * 声明MapManager对象,Application的成员变量。
     */
    public BMapManager mapManager = null;
    private Context context;
    /**
     * json must be the JSON object text whose "arr" array equals arr, because getDeviceArray
     * reads that key back after a restart.
     */
    public void saveDeviceArray(JSONArray arr, String json) {
        deviceArray = arr;
        AppConfig.getInstance(instance).setDeviceListArray(json);
    }

    /**
     * Returns false for null. Otherwise it returns true once a toast with the message has been
     * scheduled on its own thread, so the caller is not blocked.
     */
    private boolean showError(Throwable ex) {
        if (ex == null) {
            return false;
        }
        final String msg = ex.getLocalizedMessage();
        // A Toast needs a Looper on its thread, so this worker makes one. The Looper quits once
        // the toast's messages are handled, so the thread ends after it.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();

        return true;
    }


    public Context getContext() {
        return context;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the app's flags. Any exception while reading them yields
     * false.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    // 授权验证结果监听，授权失败时提示
    static class PermissionListener implements MKGeneralListener {
        @Override
        public void onGetPermissionState(int iError) {
            // Zero means authorisation succeeded. Any other code is shown to the user in a long
            // toast.
            if (iError != 0) {
                Toast.makeText(Application.instance.getApplicationContext(),
                        "请在AndoridManifest.xml中输入正确的授权Key,并检查您的网络连接是否正常！error: " + iError,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Creates the manager only once but calls init with a new listener on every call. A false
     * return from init shows an error toast.
     */
    public  void initMapEngine(Context context) {
        if (mapManager == null) {
            mapManager = new BMapManager(context);
        }
        if (!mapManager.init(new PermissionListener())) {
            Toast.makeText(getApplicationContext(), "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
        }
        Log.d("AppInit","initEngineManager");
    }

    /**
     * 用户同意隐私政策后，初始化推送、百度地图与高德定位SDK。
     */
    public void initSdks() {
        if (AppConfig.getInstance(context).isPrivacy()) {
            try {
                PushNotifier.initPush(this);
                SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
                // A BaiduMapSDKException from initialize is swallowed here, so the map engine and
                // AMap privacy steps still run. Any other exception jumps to showError and skips
                // the remaining steps.
                try {
                    SDKInitializer.initialize(getApplicationContext());
                    SDKInitializer.setCoordType(CoordType.BD09LL);
                } catch (BaiduMapSDKException e) {
                }


                initMapEngine(this);

                AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
                AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
            } catch (Exception e) {
                showError(e);
            }
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // instance and context are assigned first because initSdks and getDeviceArray depend on
        // them.
        instance = this;
        context = getApplicationContext();
        CrashHandler.getInstance().init(getApplicationContext());
        FirebaseApp.initializeApp(this);
        debuggable = isDebuggable(context);
        AppConfig.getInstance(context).debuggable = isDebuggable(context);
        // Runs last, after the debuggable flag is stored. If privacy has not been accepted it does
        // nothing.
        initSdks();

    }


}
