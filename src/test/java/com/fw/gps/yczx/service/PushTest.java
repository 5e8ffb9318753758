/*
 * Checks push setup and delivery: the notification channels made at login, which token type is
 * chosen and when it reaches the server through UpdateAppIDByAndroid, which channel PushNotifier
 * posts to, and which screen FCM messages open. Tokens are read back from AppConfig and from the
 * stub server's call log, and initSdks is called again to act as the next app start.
 * HuaweiApiAvailability.availability is static, so the After method resets it to missing after
 * each test.
 */
package com.fw.gps.yczx.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.util.PushNotifier;
import com.fw.gps.yczx.AppDriver;
import com.fw.gps.yczx.activity.DeviceMessage;
import com.fw.gps.yczx.activity.Main;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.messaging.RemoteMessage;
import com.huawei.hms.api.HuaweiApiAvailability;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public AppDriver app = new AppDriver();

    @After
    public void noHms() {
        // Without this reset, a test that set SUCCESS would make later tests choose HMS.
        HuaweiApiAvailability.availability = HuaweiApiAvailability.SERVICE_MISSING;
    }

    private static NotificationManager notifications() {
        return AlertTest.notifications();
    }

    /** The one UpdateAppIDByAndroid call, once it came. */
    private Map<String, String> update() {
        // Waits for exactly one call, since each test expects a single token upload.
        app.waitFor(() -> app.server.calls("UpdateAppIDByAndroid").size() == 1);
        return app.server.calls("UpdateAppIDByAndroid").get(0);
    }

    @Test
    public void loginMakesFourChannelsAndAnFcmTokenThatGoesOutOnceLoggedIn() {
        app.login(0, "demo", "demo123");
        for (String id : new String[]{"Notification", "Notification_Sound", "Notification_Vibration",
                "Notification_Sound_Vibration"}) {
            NotificationChannel channel = notifications().getNotificationChannel(id);
            // A channel has sound only if its id contains "Sound" and vibrates only if it contains
            // "Vibration"; the id serves as the assertion message.
            assertEquals(id, id.contains("Sound"), channel.getSound() != null);
            assertEquals(id, id.contains("Vibration"), channel.shouldVibrate());
        }
        assertEquals("FCM", app.config().getPushType());
        assertTrue(app.config().getPushId().startsWith("fcm-"));
        // The token is stored at login but not sent yet.
        assertEquals(0, app.server.calls("UpdateAppIDByAndroid").size());
        // The next start of the app, now logged in, hands the token to the server and turns push on.
        ((Application) RuntimeEnvironment.getApplication()).initSdks();
        Map<String, String> sent = update();
        assertEquals(app.config().getPushId(), sent.get("AppID"));
        assertEquals("FCM", sent.get("ChannelType"));
        // ID 1 and TypeID 0 belong to the demo account; device logins send the device id and
        // TypeID 1.
        assertEquals("1", sent.get("ID"));
        assertEquals("0", sent.get("TypeID"));
        // Push is on once the token is sent, and the Alert service is stopped.
        assertTrue(app.config().isPush());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(Alert.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void withHuaweiServicesTheTokenIsHms() {
        app.login(1, "SZ-V102", "123456");
        // Set after login, so only the start below sees HMS.
        HuaweiApiAvailability.availability = ConnectionResult.SUCCESS;
        ((Application) RuntimeEnvironment.getApplication()).initSdks();
        Map<String, String> sent = update();
        assertEquals("HCM", app.config().getPushType());
        assertTrue(sent.get("AppID").startsWith("hms-"));
        assertEquals("HCM", sent.get("ChannelType"));
        assertEquals("102", sent.get("ID"));
        assertEquals("1", sent.get("TypeID"));
    }

    @Test
    public void notificationGoesToTheChannelTheSettingsNameAndNoneWithAlertOff() {
        AppConfig config = app.config();
        PendingIntent pi = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(),
                PendingIntent.FLAG_IMMUTABLE);
        // Alert must be on for any notification to show.
        config.setAlarmAlert(true);
        String[] expected = {"Notification", "Notification_Vibration", "Notification_Sound", "Notification_Sound_Vibration"};
        // i picks the settings: sound when i is 2 or 3 and vibration when i is odd, so 0 is plain,
        // 1 vibration, 2 sound and 3 both, matching expected.
        for (int i = 0; i < 4; i++) {
            config.setAlertSound(i >= 2);
            config.setAlertVibration(i % 2 == 1);
            // i also serves as the notification id read back below.
            PushNotifier.showNotification(RuntimeEnvironment.getApplication(), i, pi, "t", "m");
            assertEquals(expected[i], shadowOf(notifications()).getNotification(i).getChannelId());
        }
        config.setAlarmAlert(false);
        // With alert off, nothing is posted under id 9.
        PushNotifier.showNotification(RuntimeEnvironment.getApplication(), 9, pi, "t", "m");
        assertNull(shadowOf(notifications()).getNotification(9));
    }

    private static String opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void fcmMessageOpensMainForAccountsAndDataOnlyShowsNothing() {
        app.login(0, "demo", "demo123");
        FCMMessageService fcm = Robolectric.buildService(FCMMessageService.class).create().get();
        // A message with a notification part is shown under id 10001.
        fcm.onMessageReceived(new RemoteMessage("sender", Map.of(), new RemoteMessage.Notification("Alarm", "SOS")));
        Notification n = shadowOf(notifications()).getNotification(10001);
        assertEquals("Alarm", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("SOS", n.extras.getString(Notification.EXTRA_TEXT));
        // An account login opens Main.
        assertEquals(Main.class.getName(), opens(n));
        // A data-only message, with no notification part, posts nothing, so the count stays at 1.
        fcm.onMessageReceived(new RemoteMessage("sender", Map.of("warn", "1"), null));
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void fcmOpensDeviceMessageForDevicesAndSendsANewToken() {
        app.login(1, "SZ-V102", "123456");
        FCMMessageService fcm = Robolectric.buildService(FCMMessageService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage("sender", Map.of(), new RemoteMessage.Notification("Alarm", "SOS")));
        // A device login opens DeviceMessage instead.
        assertEquals(DeviceMessage.class.getName(), opens(shadowOf(notifications()).getNotification(10001)));
        // Being logged in, the app sends the new token straight away as FCM.
        fcm.onNewToken("fcm-new");
        assertEquals("FCM", app.config().getPushType());
        assertEquals("fcm-new", update().get("AppID"));
    }
}
