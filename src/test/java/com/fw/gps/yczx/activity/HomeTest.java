/*
 * Runs Home under its own controller, opened from the intent a device login or Main's home tab
 * would start. Tests read the menu from the flipper pages, swipe between them, open each screen,
 * follow the status line and warning bar, save alarm settings, log out with and without push, and
 * check Web's back navigation. pages walks every flipper page's table three cells to a row,
 * listing labels and collecting each cell's first child as its button, so tests address menu items
 * by index. Home polls the server while resumed, so leave pauses it after each test and waits for
 * its final reply.
 */
package com.fw.gps.yczx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fw.gps.model.DeviceInfo;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.yczx.AppDriver;
import com.fw.gps.yczx.R;
import com.fw.gps.yczx.service.Alert;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Home's menu, status line and logout, the risk page (Web) and the alarm settings (AlarmSet). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public AppDriver app = new AppDriver();
    /**
     * Set by open; leave pauses it after each test.
     */
    private ActivityController<Home> home;

    @After
    public void leave() {
        if (home != null) {
            // Leaving ends the status poll; its GetDeviceDetail is waited for, so that no reply of this
            // test reaches the next one.
            app.config().setSelectedIcon(-1);
            home.pause();
            app.waitFor(() -> app.config().getSelectedIcon() != -1);
        }
    }

    private Home open(Intent intent) {
        home = Robolectric.buildActivity(Home.class, intent).setup();
        // Taking this one off the queue leaves later getNextStartedActivity calls to see only what
        // a tap opens.
        shadowOf(home.get()).getNextStartedActivity(); // its permission request
        return home.get();
    }

    /** Loading, then Login's device tab typed as a user does; returns the Home intent it starts. */
    private Intent deviceLogin(String plate, String password) {
        Activity login = app.next(app.start(Loading.class));
        app.fillLogin(login, 1, plate, password);
        login.findViewById(R.id.loginButton).performClick();
        // The Home intent is captured, not started, so open can build Home under this test's
        // controller.
        return app.started(login);
    }

    /** Each flipper page's cell labels, three to a row ("" for a filler cell). */
    private static List<String> pages(Home h, List<View> buttons) {
        List<String> pages = new ArrayList<>();
        ViewFlipper flipper = h.findViewById(R.id.home_flipper);
        for (int p = 0; p < flipper.getChildCount(); p++) {
            // Each page's first child is the table of rows.
            ViewGroup table = (ViewGroup) ((ViewGroup) flipper.getChildAt(p)).getChildAt(0);
            List<String> labels = new ArrayList<>();
            for (int r = 0; r < table.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) table.getChildAt(r);
                assertEquals(3, row.getChildCount());
                for (int c = 0; c < 3; c++) {
                    ViewGroup cell = (ViewGroup) row.getChildAt(c);
                    // The label is the cell's last child and the button its first.
                    labels.add(((TextView) cell.getChildAt(cell.getChildCount() - 1)).getText().toString());
                    buttons.add(cell.getChildAt(0));
                }
            }
            // Filler cells give empty labels, as in "Risk,,".
            pages.add(String.join(",", labels));
        }
        return pages;
    }

    private static String opened(Home h, View button) {
        button.performClick();
        // The class name of the activity the tap started.
        return shadowOf(h).getNextStartedActivity().getComponent().getClassName();
    }

    private static void swipe(Home h, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // A horizontal fling at y 300 over 40 ms: from 400 to 50 moves to the next page, from 50
        // to 400 back.
        h.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
        h.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
        h.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 300, 0));
    }

    private static void back(Activity a) {
        // Down then up, as a real key press sends.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void deviceMenuOpensEachScreen() {
        Home h = open(deviceLogin("SZ-V102", "123456")); // model 182: audio monitor
        List<View> buttons = new ArrayList<>();
        // Eight items fill three rows of three, the last cell a filler.
        assertEquals(List.of("Tracking,History,Geofences,Settings,Messages,Alarms,Monitor,Log out,"), pages(h, buttons));
        Class<?>[] screens = {DeviceTrackingSet.class, DeviceHistorySet.class, DeviceZone.class, Setting.class,
                DeviceMessage.class, AlarmSet.class, Audio.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), opened(h, buttons.get(i)));
        }
        // Item 7 is Log out, which asks before acting.
        buttons.get(7).performClick();
        assertEquals("Log out of this account?", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseAmapMenuFillsASecondPageWithRisk() {
        Home h = open(deviceLogin("LDN-107", "654321")); // risk URL at login, AMap by default in zh
        List<View> buttons = new ArrayList<>();
        // Nine items fill the first page; Risk moves to a second page padded with two filler
        // cells.
        assertEquals(List.of("Tracking,History,Geofences,Settings,Messages,Alarms,Navigate,Offline,Log out", "Risk,,"),
                pages(h, buttons));
        ViewFlipper flipper = h.findViewById(R.id.home_flipper);
        swipe(h, 400, 50);
        assertEquals(1, flipper.getDisplayedChild());
        swipe(h, 50, 400);
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(Navigation.class.getName(), opened(h, buttons.get(6)));
        assertEquals(OfflineMap.class.getName(), opened(h, buttons.get(7)));
        // Index 9 is the first cell of page two, Risk, which opens Web with the URL and title as
        // extras.
        buttons.get(9).performClick();
        Intent web = shadowOf(h).getNextStartedActivity();
        assertEquals(Web.class.getName(), web.getComponent().getClassName());
        assertEquals("http://" + app.address + "/risk.aspx?id=107", web.getStringExtra("url"));
        assertEquals("Risk", web.getStringExtra("title"));
    }

    @Test
    public void accountHomeOnMainsDeviceTabOffersTheUserList() {
        TabActivity main = (TabActivity) app.login(0, "demo", "demo123");
        // Switching tabs makes the current spec's intent Home's, carrying the account login.
        main.getTabHost().setCurrentTabByTag("tab_home");
        Home h = open(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
        List<View> buttons = new ArrayList<>();
        assertEquals(List.of("Tracking,History,Geofences,Settings,Messages,Alarms,Users,Log out,"), pages(h, buttons));
        // Under an account login the seventh item opens UserList.
        assertEquals(UserList.class.getName(), opened(h, buttons.get(6)));
    }

    @Test
    public void statusLineShowsNameAndStatusText() {
        Home h = open(deviceLogin("SZ-C103", "123456")); // offline, no alarm in the last day
        TextView status = h.findViewById(R.id.status_text);
        app.waitFor(() -> status.getText().toString().contains("Offline"));
        // The offline time depends on the clock, so only its form is matched.
        assertTrue(status.getText().toString(), status.getText().toString().matches("Car 03 Offline \\d+d \\d+h \\d+min"));
        // No alarm in the last day keeps the warning bar hidden.
        assertEquals(View.GONE, h.findViewById(R.id.warn_layout).getVisibility());
    }

    @Test
    public void warningBarOpensTheMessages() {
        Home h = open(deviceLogin("SZ-A106", "123456")); // fence alarm 15 minutes ago
        View bar = h.findViewById(R.id.warn_layout);
        app.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        String warn = ((TextView) h.findViewById(R.id.warn_text)).getText().toString();
        // The time is the alarm's, so only its form is checked.
        assertTrue(warn, warn.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d Entered fence Harbour"));
        bar.performClick();
        assertEquals(DeviceMessage.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
    }

    private static String flags(Activity alarmSet) {
        ViewGroup boxes = alarmSet.findViewById(R.id.alarm_flags);
        List<String> flags = new ArrayList<>();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            flags.add(((CheckBox) boxes.getChildAt(i)).isChecked() ? "1" : "0");
        }
        return String.join("-", flags);
    }

    @Test
    public void alarmSetSavesFlagsThatTheStatusPollFilters() {
        Home h = open(deviceLogin("SZ-A106", "123456"));
        View bar = h.findViewById(R.id.warn_layout);
        app.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        List<View> buttons = new ArrayList<>();
        pages(h, buttons);
        buttons.get(5).performClick();
        Activity set = app.next(h);
        // All thirteen flags start checked.
        assertEquals("1-1-1-1-1-1-1-1-1-1-1-1-1", flags(set));
        ViewGroup boxes = set.findViewById(R.id.alarm_flags);
        ((CheckBox) boxes.getChildAt(1)).setChecked(false); // alert sound
        ((CheckBox) boxes.getChildAt(10)).setChecked(false); // entering a geofence
        set.findViewById(R.id.btnSave).performClick();
        assertTrue(set.isFinishing());
        AppConfig config = app.config();
        // Flags are saved joined by '-', in box order, so indexes 1 and 10 read 0.
        assertEquals("1-0-1-1-1-1-1-1-1-1-0-1-1", config.getAlarmSet2());
        assertEquals("1000", config.getAlarmSet());
        // Alerts stay on with vibration, and only sound is off, following the unchecked
        // first-index box.
        assertTrue(config.getAlarmAlert() && config.isAlertVibration() && !config.isAlertSound());
        // A reopened AlarmSet shows the saved flags.
        assertEquals(config.getAlarmSet2(), flags(app.start(AlarmSet.class)));
        // The next poll, 10 s on, sends the new FilterWarn: the fence alarm is left out.
        app.waitFor(() -> bar.getVisibility() == View.GONE);
    }

    @Test
    public void leavingStoresTheDeviceIcon() {
        open(deviceLogin("SZ-V102", "123456"));
        // The icon is reset; pausing stores this device's icon, 2.
        app.config().setSelectedIcon(0);
        home.pause();
        app.waitFor(() -> app.config().getSelectedIcon() == 2);
        // Resuming restarts the poll so that leave can end it the usual way.
        home.resume();
    }

    private Home logout(boolean push) {
        Intent intent = deviceLogin("SZ-V102", "123456");
        // Set before open, so Home starts with this push setting.
        app.config().setPush(push);
        Home h = open(intent);
        // A dummy device and a key give logout something to clear; the tests check both are empty
        // afterwards.
        Application.deviceList.add(new DeviceInfo());
        app.config().setKey2018("key");
        List<View> buttons = new ArrayList<>();
        pages(h, buttons);
        buttons.get(7).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.waitFor(() -> true);
        return h;
    }

    @Test
    public void logoutWithPushTellsTheServerThenOpensLogin() {
        // Captures standard output, where the server logs each request, to find the ExitAndroid
        // call and its ID.
        PrintStream out = System.out;
        ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
        System.setOut(new PrintStream(serverLog, true));
        Intent login;
        try {
            login = app.started(logout(true)); // on ExitAndroid's answer
        } finally {
            System.setOut(out);
        }
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // ID=102 is the id of the device logged in as SZ-V102.
        assertTrue(serverLog.toString().matches("(?s).* ExitAndroid\\{[^\\n]*\\bID=102\\b.*"));
        assertTrue(Application.deviceList.isEmpty());
        // With push on, logout clears the API key and login flag, and no service is stopped.
        assertEquals("", app.config().getApiKey());
        assertFalse(app.config().isLogin());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }

    @Test
    public void logoutWithoutPushStopsAlertAndOpensLogin() {
        Home h = logout(false);
        // Without push, logout stops Alert itself and opens Login at once.
        assertEquals(Alert.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(Login.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Application.deviceList.isEmpty());
        assertFalse(app.config().isLogin());
    }

    @Test
    public void backAsksBeforeEndingTheApp() {
        Home h = open(deviceLogin("SZ-V102", "123456"));
        back(h);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit the app?", message(ask));
        // The negative button keeps the app running.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.waitFor(() -> true);
        assertFalse(ask.isShowing() || h.isFinishing());
    }

    @Test
    public void webOpensTheUrlAndWalksBackThenCloses() {
        String url = "http://" + app.address + "/risk.aspx?id=107";
        Web web = app.start(Web.class, new Intent(RuntimeEnvironment.getApplication(), Web.class)
                .putExtra("url", url).putExtra("title", "Risk"));
        assertEquals("Risk", ((TextView) web.findViewById(R.id.txtTitle)).getText().toString());
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(view);
        assertEquals(url, page.getLastLoadedUrl());
        page.pushEntryToHistory(url); // the history a renderer keeps of the pages it shows
        // Returning true means the client loads the link itself in this view.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, url + "&page=2"));
        assertEquals(url + "&page=2", page.getLastLoadedUrl());
        page.pushEntryToHistory(url + "&page=2");
        // Back first walks the WebView's history to the previous page.
        back(web);
        assertEquals(url, view.getUrl());
        assertFalse(web.isFinishing());
        // With no earlier page left, back closes Web.
        back(web);
        assertTrue(web.isFinishing());
    }
}
