/*
 * Receives Firebase Cloud Messaging pushes and shows those that carry a notification part as local
 * notifications, and stores each refreshed push token. Tapping a notification opens Main for login
 * type 0 and DeviceMessage otherwise.
 */
package com.fw.gps.yczx.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.util.PushNotifier;
import com.fw.gps.yczx.activity.DeviceMessage;
import com.fw.gps.yczx.activity.Main;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMMessageService extends FirebaseMessagingService {
    /**
     * Counts messages seen by this service instance, giving each its own PendingIntent request
     * code and notification id. A new instance starts again from 0.
     */
    int messageCount =0 ;
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("FCM", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d("FCM", "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("FCM", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        messageCount ++;
        Intent intent = new Intent();
        if (AppConfig.getInstance(this).getLoginType() == 0) {
            intent.setClass(this, Main.class);
        } else {
            intent.setClass(this, DeviceMessage.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);


        // Request code 100000 + messageCount keeps each message's PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not reuse an earlier one. The notification id below uses 10000
        // + messageCount.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 100000 + messageCount, intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        // data-only messages carry no notification part
        if (remoteMessage.getNotification() != null) {
            PushNotifier.showNotification(
                    this,
                    10000 + messageCount,
                    pendingIntent,
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("FCM", "Refreshed token");
        AppConfig.getInstance(Application.getInstance().getContext()).setPushType("FCM");
        AppConfig.getInstance(Application.getInstance().getContext()).setPushId(token);
        if(!TextUtils.isEmpty(token) && AppConfig.getInstance(Application.getInstance().getContext()).isLogin()) {
            PushNotifier.triggerUpdate();
        }
    }
}
