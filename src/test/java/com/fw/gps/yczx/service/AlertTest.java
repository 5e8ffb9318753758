/*
 * Runs the Alert service under Robolectric's ServiceController against the stub server. It checks
 * the notifications the service posts, the GetNewWarn polls it sends, and what stops them. Each
 * test logs in through AppDriver first, then starts Alert with the intent a screen sent or with a
 * plain one. The alert field keeps the controller so stopAlert can destroy it after each test; a
 * test that destroys it itself sets the field to null.
 */
package com.fw.gps.yczx.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fw.gps.yczx.AppDriver;
import com.fw.gps.yczx.R;
import com.fw.gps.yczx.activity.DeviceMessage;
import com.fw.gps.yczx.activity.Home;
import com.fw.gps.yczx.activity.Loading;
import com.fw.gps.yczx.activity.Main;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.file.Paths;

import server.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    @Rule
    public AppDriver app = new AppDriver();
    private ServiceController<Alert> alert;

    @After
    public void stopAlert() {
        // Destroying stops the poll loop, so it cannot post or call the server during the next
        // test.
        if (alert != null) {
            alert.destroy();
        }
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification waitNotification(int id) {
        app.waitFor(() -> shadowOf(notifications()).getNotification(id) != null);
        return shadowOf(notifications()).getNotification(id);
    }

    /** Starts the Alert service the way the screen asked for it. */
    private Alert startAlert(Intent started) {
        assertEquals(Alert.class.getName(), started.getComponent().getClassName());
        // Runs create, then startCommand with flags 0 and start id 1, as for a first start.
        alert = Robolectric.buildService(Alert.class, started).create().startCommand(0, 1);
        return alert.get();
    }

    /** Lets the poll threads run for a while, then the main looper, then the calls it made. */
    private void settle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        app.waitFor(() -> true);
        // The second sleep gives calls queued through the looper time to reach the server.
        Thread.sleep(1000);
    }

    private static Class<?> opens(Notification n) throws ClassNotFoundException {
        // Gives the class that the notification's PendingIntent would open.
        return Class.forName(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void accountAlarmsEvery8sNamedByDeviceOpenTheirMessages() throws Exception {
        // Login mode 0 is an account; the device tests use 1.
        app.login(0, "demo", "demo123");
        Alert service = startAlert(new Intent(RuntimeEnvironment.getApplication(), Alert.class));
        // For an account login, the foreground notification opens Main.
        assertEquals(Main.class, opens(shadowOf(service).getLastForegroundNotification()));
        // The demo tree's oldest alarm (id 1) is Tracker 05's; the next poll asks after it.
        Notification first = waitNotification(100001);
        // The title is the device name joined to the alarm text with no separator.
        assertEquals("Tracker 05Service expiring", first.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(first.contentIntent).getSavedIntent();
        // 105 is that device's id, so the notification opens its messages.
        assertEquals(105, open.getIntExtra("deviceId", 0));
        long polled = System.currentTimeMillis();
        assertEquals("Scooter 08Offline alarm", waitNotification(100002).extras.getString(Notification.EXTRA_TITLE));
        // The second alarm came on a later poll, more than 6 s after the first, which leaves slack
        // on the interval.
        assertTrue(System.currentTimeMillis() - polled > 6000);
        // The second poll passes LastID 1, the id of the alarm already shown, so it is not
        // repeated.
        assertEquals("1", app.server.calls("GetNewWarn").get(1).get("LastID"));
        ListView list = app.startIntent(open).findViewById(R.id.pull_refresh_list);
        app.waitFor(() -> list.getAdapter().getCount() == 1);
        // The opened message list asks GetWarnList for the same device, 105.
        assertEquals("105", app.server.calls("GetWarnList").get(0).get("ID"));
    }

    @Test
    public void deviceLoginAlarmOpensSelectedDevicesMessages() throws Exception {
        Activity home = app.login(1, "SZ-T101", "123456");
        // Home started Alert itself, so its queued service intent is used.
        Alert service = startAlert(shadowOf(home).getNextStartedService());
        assertEquals(Home.class, opens(shadowOf(service).getLastForegroundNotification()));
        Notification n = waitNotification(100003);
        assertEquals("Vibration alarm", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(DeviceMessage.class, opens(n));
        // A device login polls with TypeID 1 and the device id 101.
        assertEquals("1", app.server.calls("GetNewWarn").get(0).get("TypeID"));
        assertEquals("101", app.server.calls("GetNewWarn").get(0).get("ID"));
        // A second start (Home made again) and the stop leave no poll loop or alarm behind.
        alert.startCommand(0, 2);
        // Another start brings one more poll, two in all.
        app.waitFor(() -> app.server.calls("GetNewWarn").size() == 2);
        alert.destroy();
        alert = null;
        assertTrue(shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        // 9 s is longer than the 8 s interval, so a loop still running would have polled again.
        settle(9000);
        assertEquals(2, app.server.calls("GetNewWarn").size());
    }

    @Test
    public void alarmAlertOffAsksNothing() throws Exception {
        app.login(1, "SZ-T101", "123456");
        // Turned off after login and before the service starts.
        app.config().setAlarmAlert(false);
        startAlert(new Intent(RuntimeEnvironment.getApplication(), Alert.class));
        // Even after settling, no poll goes out.
        settle(500);
        assertEquals(0, app.server.calls("GetNewWarn").size());
    }

    @Test
    public void state3001LogsInAgainWithSavedUserAndStoresNewKey() throws Exception {
        Activity login = app.next(app.start(Loading.class));
        app.fillLogin(login, 1, "SZ-T101", "123456");
        ((CheckBox) login.findViewById(R.id.remebermeCheck)).setChecked(true);
        login.findViewById(R.id.loginButton).performClick();
        Activity home = app.next(login);
        String key = app.config().getApiKey();
        // The first login stored a non-empty API key.
        assertTrue(key.length() > 0);
        // A restarted server knows no session, so it answers 3001.
        int port = app.server.port();
        app.server.stop();
        // The new server on the same port, seeded the same way, has an empty call log as well as
        // no sessions.
        app.server = TrackingServer.start(port, Paths.get("stubs/server/seed.txt"));
        // Remember-me was checked above, so a saved name and password exist for the service to log
        // in again with.
        startAlert(shadowOf(home).getNextStartedService());
        // A stored key that differs from the old one shows the new login went through.
        app.waitFor(() -> !app.config().getApiKey().equals(key));
        assertEquals("SZ-T101", app.server.calls("Login").get(0).get("Name"));
        assertEquals("123456", app.server.calls("Login").get(0).get("Pass"));
        assertNotEquals("", app.config().getApiKey());
    }
}
