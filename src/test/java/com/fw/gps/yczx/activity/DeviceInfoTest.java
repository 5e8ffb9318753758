/*
 * Drives the device-details and change-password screens against the test tracking server, reaching
 * both through Setting's list after a login. fromSetting starts Setting, clicks an entry counted
 * from the end of its adapter and returns the activity that click started. deviceInfo adds an
 * account login and waits until the SIM field is filled, which marks the detail reply as applied.
 * Each test then clicks views, waits for the toast or server call that answers, and reads the
 * fields, the clipboard, AppConfig or the server's call log. changeAndLogInAgain runs the whole
 * remember-me round trip for either login tab.
 */
package com.fw.gps.yczx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.yczx.AppDriver;
import com.fw.gps.yczx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * DeviceInfo and Password, reached from Setting's last two entries after a login. Account logins
 * (Main, whose Home tab is not started here) are used where the job allows, because a resumed
 * Home keeps a polling thread that outlives the test.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Rule
    public AppDriver app = new AppDriver();

    /** Opens Setting's entry that many places from the end (2 device info, 1 change password). */
    private Activity fromSetting(int fromEnd) {
        ListView items = app.start(Setting.class).findViewById(R.id.listView);
        // Counting from the end picks the same entry however long the list is: with 6 entries,
        // fromEnd 2 gives index 4 and fromEnd 1 gives index 5.
        int index = items.getAdapter().getCount() - fromEnd;
        // The view is null; the position also serves as the id, so the item listener gets only
        // those two.
        items.performItemClick(null, index, index);
        // The list's context is the Setting activity, so next returns whatever Setting started
        // from the click.
        return app.next((Activity) items.getContext());
    }

    private Activity deviceInfo() {
        app.login(0, "demo", "demo123");
        Activity info = fromSetting(2);
        // Details arrive after a server reply; an empty SIM field means the reply is not applied
        // yet, and reading the other fields earlier would see blanks.
        app.waitFor(() -> text(info, R.id.info_sim_value).length() > 0);
        return info;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void waitForToast(String text) {
        // The toast follows a server reply the test has no other handle on, so the latest toast is
        // polled until it matches.
        app.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsDetailsAndCopiesIccid() {
        Activity info = deviceInfo();
        assertEquals("Truck 01", text(info, R.id.info_name_value));
        assertEquals("359710040001001", text(info, R.id.info_imei_value));
        assertEquals("SZ-T101", text(info, R.id.info_plate_value));
        assertEquals("Li Wei", text(info, R.id.info_driver_value));
        assertEquals("Demo Tracking Service", text(info, R.id.device_manufacturer_txt));
        assertTrue(((CheckBox) info.findViewById(R.id.device_type_jg)).isChecked());
        // The copy button puts the ICCID on the system clipboard, which is read back through the
        // application's clipboard service.
        info.findViewById(R.id.device_sim_copy_btn).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("89860400000000001001", clip.getText().toString());
    }

    @Test
    public void editsAndSavesWithEachReply() {
        Activity info = deviceInfo();
        View modify = info.findViewById(R.id.device_info_modify_btn);
        // The first click switches the screen into edit mode, showing the input fields.
        modify.performClick();
        EditText name = info.findViewById(R.id.info_name_input), plate = info.findViewById(R.id.info_plate_input);
        assertEquals(View.VISIBLE, name.getVisibility());
        // SZ-V102 is the plate another device logs in with in these tests; saving it is answered
        // with the rebind message, not a save.
        plate.setText("SZ-V102");
        modify.performClick();
        waitForToast("Please bind the device again");
        plate.setText("SZ-T111");
        // An empty name makes the save fail, and the editor stays open.
        name.setText("");
        modify.performClick();
        waitForToast("Saving the device details failed");
        assertEquals(View.VISIBLE, name.getVisibility());
        name.setText("Truck One");
        modify.performClick();
        waitForToast("Device details saved");
        // A successful save hides the inputs again and shows the new name in the label.
        assertEquals(View.GONE, name.getVisibility());
        assertEquals("Truck One", text(info, R.id.info_name_value));
        // Reopening the screen fetches the details again, so the plate must have been stored on
        // the server and not only shown.
        Activity again = fromSetting(2);
        app.waitFor(() -> text(again, R.id.info_plate_value).equals("SZ-T111"));
    }

    @Test
    public void choosingATypeIconSavesIt() {
        Activity info = deviceInfo();
        info.findViewById(R.id.device_type_car).performClick();
        waitForToast("Device details saved");
        // Tapping a type saves at once, without the modify button, and records the chosen icon in
        // AppConfig; the old type box is unchecked.
        assertEquals(25, app.config().getSelectedIcon());
        assertFalse(((CheckBox) info.findViewById(R.id.device_type_jg)).isChecked());
        Activity again = fromSetting(2);
        app.waitFor(() -> text(again, R.id.info_sim_value).length() > 0);
        assertTrue(((CheckBox) again.findViewById(R.id.device_type_car)).isChecked());
    }

    @Test
    public void iconTapWithoutDetailsSendsNoUpdate() {
        app.login(0, "demo", "demo123");
        // A device id the server has no details for, so the screen never holds a loaded record.
        app.config().setSelectedDevice(999);
        Activity info = fromSetting(2);
        // Waiting for the single detail request makes sure the screen has tried to load before the
        // icon is tapped.
        app.waitFor(() -> app.server.calls("GetDeviceDetail").size() == 1);
        info.findViewById(R.id.device_type_car).performClick();
        // An update request, if one were sent, gets a second to reach the server before its call
        // log is read.
        long since = System.currentTimeMillis();
        app.waitFor(() -> System.currentTimeMillis() - since > 1000);
        assertTrue(app.server.calls("UpdateDevice2").isEmpty());
    }

    /**
     * Fills all three fields and submits; the toast tells which check stopped the change.
     */
    private void change(Activity password, String old, String now, String confirm) {
        ((EditText) password.findViewById(R.id.input_password_old)).setText(old);
        ((EditText) password.findViewById(R.id.input_password_new)).setText(now);
        ((EditText) password.findViewById(R.id.input_password_confirm)).setText(confirm);
        password.findViewById(R.id.button_confirm).performClick();
    }

    @Test
    public void passwordChecksInOrderAndFailureSaysSo() {
        app.login(0, "demo", "demo123");
        Activity password = fromSetting(1);
        // Checks run in order: a blank old password (a single space counts) is refused before the
        // new one is looked at.
        change(password, " ", "", "x");
        assertEquals("Please enter the old password", ShadowToast.getTextOfLatestToast());
        change(password, "demo123", " ", "x");
        assertEquals("Please enter the new password", ShadowToast.getTextOfLatestToast());
        // Five characters is one short of the minimum of six.
        change(password, "demo123", "12345", "x");
        assertEquals("The new password needs at least 6 characters", ShadowToast.getTextOfLatestToast());
        change(password, "demo123", "654321", "654320");
        assertEquals("The two new passwords differ", ShadowToast.getTextOfLatestToast());
        // Only a wrong old password gets as far as the server, whose refusal leaves the screen
        // open.
        change(password, "wrong1", "654321", "654321");
        waitForToast("Changing the password failed");
        assertFalse(password.isFinishing());
        // Clicking this view finishes the screen.
        password.findViewById(2131099746).performClick();
        assertTrue(password.isFinishing());
    }

    /** Logs in with remember-me on, changes the password, and logs in again with the new one. */
    private void changeAndLogInAgain(int tab, String user, String old, Class<?> opens) throws Exception {
        // Loading forwards to Login, and next returns that login screen.
        Activity login = app.next(app.start(Loading.class));
        app.fillLogin(login, tab, user, old);
        ((CheckBox) login.findViewById(R.id.remebermeCheck)).setChecked(true);
        login.findViewById(R.id.loginButton).performClick();
        // Moves past the screen the login opened; fromSetting then starts Setting by itself.
        app.next(login);
        Activity password = fromSetting(1);
        change(password, old, "fresh99", "fresh99");
        waitForToast("Password changed");
        assertTrue(password.isFinishing());
        assertEquals("fresh99", app.config().getUserPass());

        login = app.start(Login.class);
        // A fresh Login prefills the remembered new password; ticking the agreement is the only
        // other step before logging in.
        assertEquals("fresh99", text(login, R.id.passwordField));
        ((CheckBox) login.findViewById(R.id.agreeCheck)).setChecked(true);
        login.findViewById(R.id.loginButton).performClick();
        // The new password is accepted: an account login opens Main, a device login opens Home.
        assertEquals(opens, app.next(login).getClass());
    }

    @Test
    public void accountChangesUserPassword() throws Exception {
        changeAndLogInAgain(0, "demo", "demo123", Main.class);
    }

    @Test
    public void deviceLoginChangesDevicePassword() throws Exception {
        changeAndLogInAgain(1, "SZ-V102", "123456", Home.class);
    }
}
