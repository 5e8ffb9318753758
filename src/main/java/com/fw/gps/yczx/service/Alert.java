/*
 * Runs as a foreground service that polls GetNewWarn for new alarms and posts one notification per
 * alarm. A background thread only sends an empty message every 8 seconds; pollHandler builds each
 * request, and onResult turns replies into notifications. lastWarnId carries over between polls,
 * so each request names the last alarm already seen. A repeating 20 second alarm broadcast
 * restarts the poll thread. A 3001 reply triggers a fresh login, and a failed login ends the
 * process.
 */
package com.fw.gps.yczx.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.util.PushNotifier;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.activity.DeviceMessage;
import com.fw.gps.yczx.activity.Home;
import com.fw.gps.yczx.activity.Main;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.O)
public class Alert extends Service implements WebServiceCall.ResultListener {
    /**
     * The two request codes let the single onResult tell a warning reply (0) from a login reply
     * (100).
     */
    private static int warnRequestCode;
    private static int loginRequestCode = 100;
    /**
     * Holds the newest alarm id reported. It is sent as LastID, replaced from each reply that
     * carries an id, and starts at 0 in each new service instance.
     */
    private int lastWarnId;
    private Thread pollThread = null;
    AlarmManager alarmManager;
    PendingIntent alarmIntent;
    /**
     * The alarm broadcast restarts the poll loop. startPolling stops the running poll thread
     * before it starts a new one, so only one loop keeps running, and onDestroy stops it.
     */
    private BroadcastReceiver restartReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (pollThread != null) {
                pollThread.interrupt();
            }

            startPolling();
        }

    };

    /**
     * Created on the main thread along with the service, so requests are started there; the poll
     * thread itself only sends messages.
     */
    private Handler pollHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {

                super.handleMessage(msg);
                // With alarm alerts turned off, the tick is skipped but the thread keeps ticking,
                // so turning them back on resumes polling without a restart.
                if (!AppConfig.getInstance(Alert.this).getAlarmAlert()) {
                    return;
                }
                WebServiceCall service = new WebServiceCall(Alert.this,
                        warnRequestCode, false, "GetNewWarn");
                HashMap<String, Object> params = new HashMap<String, Object>();
                // Login type 0 polls by user id and any other type by the selected device. TypeID
                // tells the server which one is meant.
                if (AppConfig.getInstance(Alert.this).getLoginType() == 0) {
                    params.put("ID", AppConfig.getInstance(Alert.this)
                            .getUserId());
                } else {
                    params.put("ID", AppConfig.getInstance(Alert.this)
                            .getSelectedDevice());
                }

                params.put("TypeID", AppConfig.getInstance(Alert.this)
                        .getLoginType());
                params.put("LastID", lastWarnId);
                params.put("TimeZones",
                        AppConfig.getInstance(Alert.this).getTimeZone());
                params.put("Language", Locale.getDefault().toString());
                service.addListener(Alert.this);
                service.executeAsync(params);

            } catch (Exception error) {
                error.printStackTrace();
            }
        }

    };

    /**
     * Interrupts any running thread first. The interrupt ends that loop through the
     * InterruptedException from sleep, even if it arrives while a message is being sent, because
     * the flag stays set until the next sleep. Each start polls at once and then every 8 seconds.
     * With the 20 second alarm, polls fall at 0, 8, 16, 20, 28, 36, 40 seconds and so on.
     */
    private void startPolling() {
        if (pollThread != null) {
            pollThread.interrupt();
        }
        pollThread = new Thread(new Runnable() {
            public void run() {
                try {

                    while (true) {
                        pollHandler.sendEmptyMessage(0);
                        Thread.sleep(8000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        pollThread.start();
    }

    private void login() {
        Calendar calendar = Calendar.getInstance();
        int offset = calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET);
        // The zone and DST offset in ms becomes whole minutes and hours. For +5:30, 19800000 ms is
        // 330 minutes and 5 hours, sent as "5:30". A negative offset such as -3:30 gives -210
        // minutes and -3 hours, and the minutes part is sent without its sign, as "-3:30".
        int minutes = offset / 60000;
        int hour = minutes / 60;
        WebServiceCall service = new WebServiceCall(this, loginRequestCode,
                false, "Login");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Name", AppConfig.getInstance(this).getUserName());
        params.put("Pass", AppConfig.getInstance(this).getUserPass());
        params.put("LoginType", AppConfig.getInstance(this).getLoginType());
        params.put("GMT", hour + ":" + String.format("%02d", Math.abs(minutes - (hour * 60))));
        params.put("LoginAPP", Application.appCode);
        service.addListener(this);
        service.executeAsync(params);
    }

    /**
     * Dispatches on requestCode. Warning replies post notifications or trigger a login; login
     * replies store key2018 or end the process. A reply that is not valid JSON, or lacks a needed
     * field, is logged and dropped.
     */
    public void onResult(String method, int requestCode, String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);

            if (requestCode == Alert.warnRequestCode) {
                if (json.getInt("state") == 0) {
                    // Saved before the notification is built, so the next poll's LastID moves past
                    // this alarm even if showing it fails.
                    lastWarnId = json.getInt("id");
                    Intent intent = new Intent();
                    String caption = "";
                    if (AppConfig.getInstance(this).getLoginType() == 0) {
                        intent.setClass(this, DeviceMessage.class);
                        intent.putExtra("deviceId", json.getInt("deviceID"));
                        // For login type 0, the caption is the name of the device in the stored
                        // array whose id matches deviceID. It stays empty when none matches, and
                        // for other login types.
                        for (int i = 0; i < Application.getDeviceArray()
                                .length(); i++) {
                            try {
                                JSONObject device = Application.getDeviceArray()
                                        .getJSONObject(i);
                                if (json.getInt("deviceID") == device
                                        .getInt("id")) {
                                    caption = device.getString("name");
                                    break;
                                }
                            } catch (JSONException error) {
                                error.printStackTrace();
                            }
                        }
                    } else {
                        intent.setClass(this, DeviceMessage.class);

                    }
                    //添加警报
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);


                    // The request code and notification id 100000 + lastWarnId give each alarm its
                    // own PendingIntent and notification, so FLAG_UPDATE_CURRENT does not
                    // overwrite an earlier alarm's deviceId extra. Example: id 42 uses 100042.
                    // FLAG_IMMUTABLE is added only from API 23, where it exists.
                    PendingIntent pendingIntent = PendingIntent
                            .getActivity(this, 100000 + lastWarnId, intent,
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        PushNotifier.showNotification(
                                this,
                                100000 + lastWarnId,
                                pendingIntent,
                                caption + json.getString("warnTxt"),
                                json.getString("warnTime"));

                    } catch (JSONException error) {
                        error.printStackTrace();
                    }
                } else if (json.getInt("state") == 3001) {
                    // 3001 is answered with a login only when a non-empty API key is stored.
                    // Otherwise polling just continues.
                    if (AppConfig.getInstance(this).getApiKey() != null
                            && AppConfig.getInstance(this).getApiKey().length() > 0) {
                        login();
                    }
                } else {
                    // Other states still advance lastWarnId when the reply carries one, so the
                    // next poll asks for alarms after it.
                    try {
                        if (json.has("id")) {
                            lastWarnId = json.getInt("id");
                        }
                    } catch (JSONException ignored) {
                    }

                }

            } else if (requestCode == Alert.loginRequestCode) {
                // On success, key2018 is read from the nested JSON string in userInfo for login
                // type 0, or in deviceInfo otherwise. It is stored, or set to an empty string when
                // absent.
                if (json.getInt("state") == 0) {
                    int loginType = AppConfig.getInstance(this)
                            .getLoginType();
                    if (loginType == 0) {
                        try {
                            json = new JSONObject(json.getString("userInfo"));
                            if (json.has("key2018")) {
                                AppConfig.getInstance(this)
                                        .setKey2018(json.getString("key2018"));
                            } else {
                                AppConfig.getInstance(this)
                                        .setKey2018("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            json = new JSONObject(json.getString("deviceInfo"));
                            if (json.has("key2018")) {
                                AppConfig.getInstance(this)
                                        .setKey2018(json.getString("key2018"));
                            } else {
                                AppConfig.getInstance(this)
                                        .setKey2018("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Any other login state ends the whole app process.
                    android.os.Process
                            .killProcess(android.os.Process.myPid());
                    System.exit(0);

                }
            }

        } catch (JSONException error) {
            error.printStackTrace();
        }

    }

    /**
     * The alarm PendingIntent broadcasts the package-specific action that restartReceiver is
     * registered for here. That registration has to be undone in onDestroy.
     */
    public void onCreate() {
        super.onCreate();
        alarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
        String action = getPackageName() + ".MService";
        Intent intent = new Intent();
        intent.setAction(action);
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        registerReceiver(restartReceiver, filter);
    }

    /**
     * Clears all of this app's notifications, stops the poll thread, cancels the repeating alarm
     * and unregisters the receiver.
     */
    public void onDestroy() {
        ((NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE))
                .cancelAll();
        if (pollThread != null) {
            pollThread.interrupt();
        }
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent);
        }
        unregisterReceiver(restartReceiver);
        super.onDestroy();
    }

    /**
     * Setting the alarm again with the same PendingIntent replaces its earlier schedule rather
     * than adding a second one.
     */
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        startPolling();
        if (alarmManager != null) {
            // The repeating 20 second alarm sends the action, and restartReceiver restarts polling
            // when it arrives.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 20 * 1000, alarmIntent);
        }
    }

    /**
     * Promotes the service to the foreground with notification id 1. Tapping it opens Main for
     * login type 0 and Home otherwise. From API 26 the builder needs the PushNotifier channel.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent screenIntent = new Intent();
        if (AppConfig.getInstance(this).getLoginType() == 0) {
            screenIntent.setClass(this, Main.class);
        } else {
            screenIntent.setClass(this, Home.class);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(Alert.this, 0, screenIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(Alert.this, PushNotifier.NOTIFICATION_CHANNEL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .build();
            notification.defaults = Notification.DEFAULT_VIBRATE;
            startForeground(1, notification);
        } else {
            notification = new Notification.Builder(Alert.this)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .build();
            notification.defaults = Notification.DEFAULT_VIBRATE;
            startForeground(1, notification);
        }
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 20 * 1000, alarmIntent);
        }
        // The default implementation calls onStart, which starts the poll thread, and returns
        // START_STICKY.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

}
