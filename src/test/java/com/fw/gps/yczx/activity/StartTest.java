/*
 * Robolectric tests of start-up and login. They cover which screen Loading opens for the stored
 * session, what an account or device login writes to AppConfig, the message each login mistake
 * shows, the privacy dialog, Main's tabs and the back-key prompts. Screens are started through the
 * AppDriver rule, and the helpers read the intent a screen started or rebuild a tab's content
 * activity from its spec so it runs outside the tab host. Checks made after a login read the
 * shared config that the login flow wrote.
 */
package com.fw.gps.yczx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.yczx.AppDriver;
import com.fw.gps.yczx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public AppDriver app = new AppDriver();

    /**
     * Resolves a string resource in the current locale, for comparison with toast and dialog text.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private Activity openLogin() {
        return app.next(app.start(Loading.class));
    }

    /** Presses login and waits for the toast the code shows. */
    private void loginShows(Activity login, int message) {
        login.findViewById(R.id.loginButton).performClick();
        // String.valueOf turns a missing toast into "null", so the comparison never throws and
        // polling goes on until the expected text appears.
        app.waitFor(() -> text(message).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private String opened(Activity from) {
        return app.started(from).getComponent().getClassName();
    }

    private Activity tab(Main main, String tag) {
        // Looks the spec up by tag, so any tab can be opened whatever tab is current.
        return app.startIntent(shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
    }

    @Test
    public void loadingOpensLoginMainOrHomeBySession() {
        // With no stored session Loading opens Login; a login flag sends it to Main, and login
        // type 1 on top of that sends it to Home.
        assertEquals(Login.class.getName(), opened(app.start(Loading.class)));
        app.config().setLogin(true);
        assertEquals(Main.class.getName(), opened(app.start(Loading.class)));
        app.config().setLoginType(1);
        assertEquals(Home.class.getName(), opened(app.start(Loading.class)));
    }

    @Test
    public void accountLoginFetchesPathStoresDevicesAndAlarmsAndOpensMain() {
        assertTrue(app.login(0, "solo", "solo123") instanceof Main);
        AppConfig c = app.config();
        assertEquals("http://" + app.address + "/openapiv3.asmx", c.getServerPath());
        assertEquals(4, c.getUserId());
        assertEquals(0, c.getLoginType());
        assertTrue(c.getDeviceListArray().contains("\"Solo Car\""));
        // The account owns one device, so the application-wide array holds exactly one entry.
        assertEquals(1, Application.getDeviceArray().length());
        assertEquals(107, c.getSelectedDevice());
        assertEquals("Solo Car", c.getSelectedDeviceName());
        assertEquals("1-1-1-1-0-0-0-0-0-0", c.getCommand());
        // warnStr 1-1-1-1-1-1-1-1-1-1-0-1-1: alert, sound and vibration on, the fence-in alarm off.
        assertTrue(c.getAlarmAlert() && c.isAlertSound() && c.isAlertVibration());
        assertEquals("1000", c.getAlarmSet());
        assertEquals("1-1-1-1-1-1-1-1-1-1-0-1-1", c.getAlarmSet2());
    }

    @Test
    public void rememberMeRefillsLoginAndTheChosenDeviceStaysSelected() {
        Activity login = openLogin();
        app.fillLogin(login, 0, "demo", "demo123");
        ((CheckBox) login.findViewById(R.id.remebermeCheck)).setChecked(true);
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(Main.class.getName(), opened(login));
        // The first login selects device 101; the test then selects 102 and clears the login flag,
        // so Loading shows Login again.
        assertEquals(101, app.config().getSelectedDevice());
        app.config().setSelectedDevice(102);
        app.config().setLogin(false);

        login = openLogin();
        assertEquals("demo", ((EditText) login.findViewById(R.id.userField)).getText().toString());
        assertEquals("demo123", ((EditText) login.findViewById(R.id.passwordField)).getText().toString());
        ((CheckBox) login.findViewById(R.id.agreeCheck)).setChecked(true);
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(Main.class.getName(), opened(login));
        // The second login keeps 102 selected instead of going back to 101.
        assertEquals(102, app.config().getSelectedDevice());
        assertEquals("Van 02", app.config().getSelectedDeviceName());
    }

    @Test
    public void deviceLoginStoresTheDeviceAndOpensHome() {
        assertTrue(app.login(1, "LDN-107", "654321") instanceof Home);
        AppConfig c = app.config();
        assertEquals(107, c.getSelectedDevice());
        assertEquals("Solo Car", c.getSelectedDeviceName());
        assertEquals("1-1-1-1-0-0-0-0-0-0", c.getCommand());
        assertEquals(35, c.getSelectedDeviceModel());
        // A device login stores user id 0 and login type 1, unlike the account login above.
        assertEquals(0, c.getUserId());
        assertEquals(1, c.getLoginType());
        assertTrue(c.getHasRisk() && c.getFkUrl().endsWith("/risk.aspx?id=107"));
    }

    @Test
    public void loginMistakesShowTheirMessage() {
        Activity login = openLogin();
        app.fillLogin(login, 1, "SZ-V102", "123456");
        ((CheckBox) login.findViewById(R.id.agreeCheck)).setChecked(false);
        // With the agreement unticked, pressing login shows the agreement dialog instead of
        // logging in.
        login.findViewById(R.id.loginButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.agreementTitle), shadowOf(dialog).getTitle().toString());
        app.waitFor(() -> true);
        // The server path is still empty, so the login did not go on to fetch it.
        assertEquals("", app.config().getServerPath());

        Object[][] mistakes = { // tab, user, password, server typed (null: the stand-in's), message
                {0, "demo", "demo123", "", R.string.inputServer},
                {0, "", "demo123", null, R.string.specifyUserName},
                {1, "", "123456", null, R.string.specifyPlate},
                {1, "SZ-V102", "", null, R.string.specifyPass},
                {0, "demo", "demo123", "127.0.0.1:1", R.string.failedServer},
                {0, "demo", "wrong", null, R.string.failedAuth1},
                {1, "SZ-V102", "wrong", null, R.string.failedAuth2},
                {0, "empty", "empty123", null, R.string.devicesNull}};
        // The rows run in order on the same login screen, each refilling the form; the
        // failedServer row points at an address expected to refuse the connection.
        for (Object[] m : mistakes) {
            app.fillLogin(login, (Integer) m[0], (String) m[1], (String) m[2]);
            // A null entry leaves the server field as fillLogin left it.
            if (m[3] != null) {
                ((EditText) login.findViewById(R.id.serverField)).setText((String) m[3]);
            }
            loginShows(login, (Integer) m[4]);
        }
        // None of the mistakes may start another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void privacyDialogBeforeConsent() {
        Activity login = openLogin();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining the privacy dialog finishes the login screen without storing consent.
        app.waitFor(login::isFinishing);
        assertFalse(app.config().isPrivacy());

        // Because consent was not stored, starting Login again shows the dialog again.
        app.start(Login.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Consent is stored and the SDKs start: push registers with FCM.
        app.waitFor(() -> app.config().isPrivacy() && "FCM".equals(app.config().getPushType()));
    }

    @Test
    public void mainShowsTheTabsAndTheDeviceChosenInTheList() {
        Main main = (Main) app.login(0, "demo", "demo123");
        assertTrue(app.config().isLogin());
        TabHost tabs = main.getTabHost();
        // Main opens on the list tab, and the other tabs are built as separate activities to check
        // their types.
        assertEquals("tab_list", tabs.getCurrentTabTag());
        assertTrue(tab(main, "tab_monitoring") instanceof MonitoringSet);
        assertTrue(tab(main, "tab_home") instanceof Home);

        ListView list = tab(main, "tab_list").findViewById(R.id.pull_refresh_list);
        // Tapping list position 1 switches Main to the home tab and selects device 102.
        list.performItemClick(null, 1, 1);
        app.waitFor(() -> "tab_home".equals(tabs.getCurrentTabTag()));
        assertEquals(102, app.config().getSelectedDevice());
    }

    @Test
    public void backAsksBeforeEndingTheApp() {
        Activity login = openLogin();
        // Each screen has its own exit prompt: login, then the list, monitoring and home tabs
        // after a login.
        asksOnBack(login, R.string.exit_prompt);
        app.fillLogin(login, 0, "demo", "demo123");
        login.findViewById(R.id.loginButton).performClick();
        Main main = (Main) app.next(login);
        asksOnBack(tab(main, "tab_list"), R.string.ExitLogin);
        asksOnBack(tab(main, "tab_monitoring"), R.string.login_out);
        asksOnBack(tab(main, "tab_home"), R.string.are_you_sure_to_exit_app);
    }

    private void asksOnBack(Activity screen, int message) {
        // Unlike the monitoring test, this sends back through full key dispatch; the negative
        // button must close the prompt and leave the screen running.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.waitFor(() -> !dialog.isShowing());
        assertFalse(screen.isFinishing());
    }

    /** Every screen in the manifest builds after a real login, with its resources. */
    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenOpensAfterLogin() throws Exception {
        app.login(0, "demo", "demo123");
        // Each activity declared in the package manifest is created and fully torn down one after
        // another, after a single real login.
        for (ActivityInfo screen : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.fw.gps.yczx", PackageManager.GET_ACTIVITIES).activities) {
            // DeviceHistoryViewSet draws the history DeviceHistorySet leaves here.
            Application.historyReply = "{\"state\":0,\"devices\":[]}";
            // Class.forName returns an untyped class, hence the unchecked cast and the suppression
            // on the method.
            Robolectric.buildActivity((Class<Activity>) Class.forName(screen.name)).setup().pause().stop().destroy();
            app.waitFor(() -> true);
        }
    }
}
