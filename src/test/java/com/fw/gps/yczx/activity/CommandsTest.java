/*
 * Drives the Setting screen, its command history screen and the Audio screen through Robolectric,
 * starting each test from a login made through the AppDriver rule and a labelled entry on Home.
 * Helpers walk view trees to find text views, edit fields and spinners inside dialogs, and advance
 * the main looper in 200 ms steps until a condition holds or 20 s of real time pass. Progress is
 * tracked through ShadowDialog's shown-dialog list: a helper notes its size before an action, then
 * waits until a later dialog has appeared and closed again. The fields home and setting hold the
 * screens that the helpers share within one test, and the after-method cancels Setting's timeout
 * timer so it cannot outlive a test.
 */
package com.fw.gps.yczx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fw.gps.yczx.AppDriver;
import com.fw.gps.yczx.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Setting's device commands, SettingRecord's command history and Audio's voice monitoring. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    /**
     * Supplies login, intent starting and the configurable backend reached through config(), which
     * the tests use to change device answers.
     */
    @Rule
    public AppDriver app = new AppDriver();
    /**
     * Logged-in Home, created on first use by fromHome and reused for later entries in the same
     * test; a test needing other credentials sets it before calling fromHome.
     */
    private Activity home;
    /**
     * Set by openSetting; labels, tap, edit-driven sends and record checks all read it, so
     * openSetting must run before them.
     */
    private Setting setting;

    @After
    public void stopThreads() {
        // Setting's 50 s timeout timer runs on its own thread; it must not reach into a later test.
        if (setting != null && setting.timeoutTimer != null) {
            setting.timeoutTimer.cancel();
        }
    }

    /** Runs the main looper (Setting's GetResponse queries are queued 5 s apart) until the condition holds. */
    private void run(BooleanSupplier condition) {
        // Each round advances looper time by 200 ms and parks 20 ms of real time, so a query
        // queued 5 s ahead is reached after 25 rounds, about half a second of real time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before the deadline, so a condition that already holds
            // never fails even after a slow setup.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The real pause lets work on other threads, such as network replies, progress between
            // looper runs.
            LockSupport.parkNanos(20000000L);
        }
    }

    /** Runs until a dialog shown after the first n (a call's progress dialog) has closed again. */
    private void settle(int n) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // With n = 3 dialogs before a call, this waits until at least a fourth exists and the
        // newest one is no longer showing; the lambda reads the list again on each round.
        run(() -> shown.size() > n && !shown.get(shown.size() - 1).isShowing());
    }

    /**
     * Depth-first, parent before children and children in order, so an index into the result
     * follows layout order; a non-ViewGroup ends the loop at the instanceof check.
     */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    private static String text(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        // Every text view's text is joined with '|' separators, so a contains() check finds a
        // message anywhere in the dialog.
        for (TextView v : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            text.append(v.getText()).append('|');
        }
        return text.toString();
    }

    private static String toast() {
        // sendAndAwaitAnswer resets toasts before sending, so an earlier toast with the same text
        // cannot end its wait at once.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Follows the next started screen (skipping requests without a component, like permissions). */
    private Activity next(Activity from) {
        // The one-element array lets the lambda keep the intent it polled; intents without a
        // component are consumed and skipped while the loop continues.
        Intent[] started = new Intent[1];
        run(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() != null);
        return app.startIntent(started[0]);
    }

    /** Logs the device in, then opens Home's entry labelled label and follows it. */
    private Activity fromHome(String device, int label) {
        if (home == null) {
            home = app.login(1, device, "123456");
        }
        String name = home.getString(label);
        // The first text view whose text equals the label exactly is clicked.
        for (TextView v : views(home.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (v.getText().toString().equals(name)) {
                v.performClick();
                return next(home);
            }
        }
        // Reached only when no text view on Home carries the label.
        throw new AssertionError("no entry " + name);
    }

    /** Home's setting entry, with the device's current settings loaded. */
    private void openSetting(String device) {
        // Counted before opening, so settle waits for the dialog shown while the new screen loads
        // the device's settings to close.
        int n = ShadowDialog.getShownDialogs().size();
        setting = (Setting) fromHome(device, R.string.setting);
        settle(n);
    }

    private List<String> labels() {
        ListView list = setting.findViewById(R.id.listView);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter with no view to reuse; a row without an icon
            // drawable fails the assertion, and labels are collected in list order.
            View row = list.getAdapter().getView(i, null, list);
            assertNotNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
            labels.add(((TextView) row.findViewById(R.id.textView)).getText().toString());
        }
        return labels;
    }

    private List<String> strings(int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            // Resolves ids with Setting's resources so the expected list compares directly with
            // labels().
            texts.add(setting.getString(id));
        }
        return texts;
    }

    /** Taps the row labelled label; returns the dialog it opens. */
    private AlertDialog tap(int label) {
        ((ListView) setting.findViewById(R.id.listView)).performItemClick(null, labels().indexOf(setting.getString(label)), 0);
        // The row index comes from labels(), so a missing label gives -1; the latest alert dialog
        // is returned even when the row opens a screen instead, as deviceinfo and change_password
        // do.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText edit(Dialog dialog, int index) {
        // index counts EditTexts in depth-first layout order, so 0 is the dialog's first field.
        return views(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(index);
    }

    private static Spinner spinner(Dialog dialog) {
        return views(dialog.getWindow().getDecorView(), Spinner.class, new ArrayList<>()).get(0);
    }

    /** Presses the dialog's OK button (its listener runs from the main looper). */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted, such as a validation toast or a reopened dialog,
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses OK, then runs until the command is sent, polled and answered by the device. */
    private void sendAndAwaitAnswer(AlertDialog dialog) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Expected sequence after the click: a dialog at index n, then the waiting dialog at n +
        // 1, then a reload dialog after those.
        int n = shown.size();
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String waiting = setting.getString(R.string.commandsendwaitresponse);
        // Waits until the dialog at n + 1 exists and its text carries the waiting message.
        run(() -> shown.size() > n + 1 && text(shown.get(n + 1)).contains(waiting));
        // The success toast appears once the device's answer has been polled.
        run(() -> setting.getString(R.string.commandsendsuccess).equals(toast()));
        settle(n + 2); // the waiting dialog has gone and the device's settings are reloaded
        // An answered command leaves the waiting dialog closed.
        assertFalse(shown.get(n + 1).isShowing());
    }

    /** The rows of SettingRecord: name, command and state, and whether a reply time is shown. */
    private List<String> records(Activity record) {
        ListView list = record.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row becomes name, command and state joined by '|', then "true" or "false" for a
            // non-empty reply time, for example "Truck 01|IsOfflineWarn,0|answered text|true".
            String row1 = "";
            for (int id : new int[] {R.id.list_item_textView_Name, R.id.list_item_textView_Command,
                    R.id.list_item_textView_Status}) {
                row1 += ((TextView) row.findViewById(id)).getText() + "|";
            }
            // Every row must show a send time, answered or not.
            assertTrue(((TextView) row.findViewById(R.id.list_item_textView_SendTime)).length() > 0);
            rows.add(row1 + (((TextView) row.findViewById(R.id.list_item_textView_ReTime)).length() > 0));
        }
        return rows;
    }

    private Activity openRecord() {
        // Opening the record screen loads its history behind a dialog; settle waits for that
        // dialog to close.
        int n = ShadowDialog.getShownDialogs().size();
        setting.findViewById(R.id.btnSettingRecord).performClick();
        Activity record = next(setting);
        settle(n);
        return record;
    }

    @Test
    public void model159ListWithIconsOpensRecordDetailsAndPassword() {
        openSetting("SZ-T101"); // command flags 1-1-1-1-0-...
        assertEquals(strings(R.string.oiloff, R.string.oilon, R.string.setfence, R.string.removefence,
                R.string.work_pattern, R.string.center_number, R.string.whitelist, R.string.voice_monitoring,
                R.string.languageAndTimeZone, R.string.removeAlert, R.string.alarmVibration,
                R.string.alarmDisplacement, R.string.shutdown, R.string.offline_alarm_switch, R.string.deviceinfo,
                R.string.change_password), labels());
        // A device that has been sent nothing has an empty history.
        assertTrue(records(openRecord()).isEmpty());
        // deviceinfo and change_password rows start screens rather than dialogs.
        tap(R.string.deviceinfo);
        assertTrue(next(setting) instanceof DeviceInfo);
        tap(R.string.change_password);
        assertTrue(next(setting) instanceof Password);
    }

    @Test
    public void dialogsShowCurrentValuesAndSpinnerCommandIsPolledUntilAnswered() {
        openSetting("SZ-T101");
        AlertDialog whitelist = tap(R.string.whitelist);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            numbers.add(edit(whitelist, i).getText().toString());
        }
        // Five number fields, filled from the device's settings and left empty where no number is
        // set.
        assertEquals(Arrays.asList("13800000001", "13800000002", "", "", ""), numbers);
        whitelist.dismiss();
        assertEquals(1, spinner(tap(R.string.work_pattern)).getSelectedItemPosition()); // 600 s
        AlertDialog offlineAlarm = tap(R.string.offline_alarm_switch);
        // The offline alarm spinner starts on the device's current value, position 1.
        assertEquals(1, spinner(offlineAlarm).getSelectedItemPosition());
        // Choosing position 0 differs from the current value, so the later check shows the
        // device's reload rather than the old setting.
        spinner(offlineAlarm).setSelection(0);
        sendAndAwaitAnswer(offlineAlarm);
        // The device took the value and Setting reloaded it.
        assertEquals(0, spinner(tap(R.string.offline_alarm_switch)).getSelectedItemPosition());
        // Exactly one history row: the sent command, answered, with a reply time.
        assertEquals(Arrays.asList("Truck 01|IsOfflineWarn,0|" + setting.getString(R.string.command_answered) + "|true"),
                records(openRecord()));
    }

    @Test
    public void model55NumberRangeAndConfirmCommands() {
        openSetting("SZ-A106"); // command flags 1-1-1-1
        assertEquals(strings(R.string.oiloff, R.string.oilon, R.string.setfence, R.string.removefence,
                R.string.remove_alarm_set, R.string.shock_alarm_set, R.string.timing_mode, R.string.intelligent_mode,
                R.string.power_saving_mode, R.string.query_parameters, R.string.send_SMS,
                R.string.offline_alarm_switch, R.string.deviceinfo, R.string.change_password), labels());
        AlertDialog timing = tap(R.string.timing_mode);
        // The timing field is prefilled with the device's current value.
        assertEquals("600", edit(timing, 0).getText().toString());
        int n = ShadowDialog.getShownDialogs().size();
        // A value of 5 is refused by the dialog's check: the hint toast appears and no new dialog
        // is shown.
        edit(timing, 0).setText("5");
        ok(timing);
        assertEquals(setting.getString(R.string.timing_mode_hint), toast());
        // A second idle catches anything posted late before the dialog count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, ShadowDialog.getShownDialogs().size()); // nothing sent
        timing = tap(R.string.timing_mode);
        // 900 passes the check and is sent.
        edit(timing, 0).setText("900");
        sendAndAwaitAnswer(timing);
        AlertDialog query = tap(R.string.query_parameters);
        // query_parameters takes no input and only asks for confirmation.
        assertTrue(text(query).contains(setting.getString(R.string.sure_send_command)));
        sendAndAwaitAnswer(query);
        String answered = "|" + setting.getString(R.string.command_answered) + "|true";
        // Rows come newest first: the query sent last is listed before the timing command.
        assertEquals(Arrays.asList("Asset 06|GTCSCX" + answered, "Asset 06|GTDSDW,900" + answered),
                records(openRecord()));
    }

    @Test
    public void offlineModel161RefusalsReopenedDialogsReplyCodesAndQueryLimit() throws Exception {
        openSetting("SZ-C103"); // offline; command flags 0-0-1-1-0-0-0-0-1-1
        assertEquals(strings(R.string.setfence, R.string.removefence, R.string.centernumber, R.string.sosnumber,
                R.string.penetrate, R.string.single_job_setting, R.string.boot_interval_setting,
                R.string.offline_alarm_switch, R.string.deviceinfo, R.string.change_password), labels());
        app.config().setCommand("0-0-1-1-0-0"); // no flags 8 and 9 to bar the two number dialogs
        // The SOS field is prefilled with the device's stored number.
        AlertDialog sos = tap(R.string.sosnumber);
        assertEquals("13800000031", edit(sos, 0).getText().toString());
        // Pressing OK with an emptied field shows a new dialog instead of sending.
        edit(sos, 0).setText("");
        ok(sos);
        AlertDialog reopened = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reopened != sos && reopened.isShowing());
        // Counted before the center number is sent, so settle(n + 1) skips the number dialog and
        // waits for the sending dialog to close.
        int n = ShadowDialog.getShownDialogs().size();
        AlertDialog center = tap(R.string.centernumber);
        edit(center, 0).setText("13911112222");
        ok(center);
        // Sending to an offline device ends with the device_offline toast.
        run(() -> setting.getString(R.string.device_offline).equals(toast()));
        settle(n + 1);
        // No waiting dialog was ever shown, since an offline device is not polled for an answer.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(text(d).contains(setting.getString(R.string.commandsendwaitresponse)));
        }

        int[] refusals = {R.string.device_notexist, R.string.device_offline, R.string.command_send_failed,
                R.string.command_invalid, R.string.commandsave, R.string.saveSucess};
        // With 1 as the second argument, reply codes -1 to -6 each map to refusals[i]; with 10,
        // the first five map the same way and -6 gives commandsending instead.
        for (int i = 0; i < refusals.length; i++) {
            setting.onResult("SendCommandByAPP", 1, "-" + (i + 1));
            assertEquals(setting.getString(refusals[i]), toast());
            setting.onResult("SendCommandByAPP", 10, "-" + (i + 1));
            assertEquals(setting.getString(i < 5 ? refusals[i] : R.string.commandsending), toast());
        }

        // A command the device never answers: the third unanswered query ends the polling.
        Field field = Setting.class.getDeclaredField("sendHandler");
        field.setAccessible(true);
        Handler polls = (Handler) field.get(setting);
        // A reply of 77 counts as sent and queues the first answer query.
        setting.onResult("SendCommandByAPP", 1, "77");
        for (int i = 0; i < 3; i++) {
            assertTrue(polls.hasMessages(0));
            polls.removeMessages(0); // answered below as a device that stays silent
            long start = System.currentTimeMillis();
            // Each silent answer is fed directly, in place of the dropped query.
            setting.onResult("GetResponse", 2, "{\"state\":0,\"isResponse\":0}");
            assertTrue(System.currentTimeMillis() - start < 2000); // the main thread is not held
            shadowOf(Looper.getMainLooper()).idle(); // the next query waits 5 s in the queue
        }
        // After the third silent answer no further query is queued and the timeout toast appears.
        assertFalse(polls.hasMessages(0));
        assertEquals(setting.getString(R.string.commandsendtimeout), toast());
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the waiting dialog, and it has been closed.
        assertTrue(text(ShadowDialog.getLatestDialog()).contains(setting.getString(R.string.commandsendwaitresponse)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void model35ShortWeekValueAndKeypadSymbolInInterval() {
        // Logged in here with a different password; fromHome then reuses this Home.
        home = app.login(1, "LDN-107", "654321");
        openSetting("LDN-107");
        // A settings reply whose LHWeekMode holds a single character must still let the week
        // dialog open.
        setting.onResult("GetDeviceSetInfo", 0, "{\"state\":0,\"LHWeekMode\":\"1\"}");
        assertTrue(tap(R.string.work_pattern_week).isShowing());
        AlertDialog interval = tap(R.string.work_pattern_interval);
        assertEquals("30", edit(interval, 0).getText().toString());
        // A keypad symbol in place of a number is refused with the interval hint.
        edit(interval, 0).setText("#");
        ok(interval);
        assertEquals(setting.getString(R.string.work_pattern_interval_hint), toast());
    }

    @Test
    public void model182CustomCommandIsSentOnceAndLongAudioOpensAudio() {
        openSetting("SZ-V102"); // command flags 1-1-0-0
        assertEquals(strings(R.string.oiloff, R.string.oilon, R.string.work_pattern, R.string.alarmVibration,
                R.string.fall_off_alarm, R.string.voice_monitoring, R.string.long_audio, R.string.upload_interval,
                R.string.penetrate, R.string.offline_alarm_switch, R.string.deviceinfo, R.string.change_password),
                labels());
        int n = ShadowDialog.getShownDialogs().size();
        AlertDialog custom = tap(R.string.penetrate);
        ok(custom); // empty: asked again
        assertTrue(ShadowDialog.getLatestDialog() != custom);
        custom = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reopened prompt takes the text, which is sent as given.
        edit(custom, 0).setText("STATUS#");
        ok(custom);
        run(() -> setting.getString(R.string.commandsending).equals(toast()));
        // settle(n + 2) skips the two prompt dialogs and waits for the sending dialog after them
        // to close.
        settle(n + 2);
        // No waiting dialog and no query: the device has not been asked for its answer.
        assertEquals(Arrays.asList("Van 02|Custom,STATUS#|" + setting.getString(R.string.command_waiting) + "|false"),
                records(openRecord()));
        // long_audio starts the Audio screen rather than a dialog.
        tap(R.string.long_audio);
        assertTrue(next(setting) instanceof Audio);
    }

    @Test
    public void audioFromHomeSendsMonitorCommandOfModel182() {
        home = app.login(1, "SZ-V102", "123456");
        // Set after login but before Audio opens, so Audio prefills its phone field from it.
        app.config().setMonitorPhone("13700000001");
        Activity audio = fromHome("SZ-V102", R.string.audio_monitor);
        EditText phone = audio.findViewById(R.id.monitorPhone);
        assertEquals("13700000001", phone.getText().toString());
        // An empty number is refused with a toast before anything is sent.
        phone.setText("");
        audio.findViewById(R.id.btnSend).performClick();
        assertEquals(audio.getString(R.string.input_monitor_number), toast());
        phone.setText("13700000002");
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        int n = shown.size();
        audio.findViewById(R.id.btnSend).performClick();
        run(() -> audio.getString(R.string.commandsendsuccess).equals(toast()));
        // The dialog at n + 1 was the waiting dialog and has closed once the device answered.
        assertTrue(text(shown.get(n + 1)).contains(audio.getString(R.string.commandsendwaitresponse)));
        assertFalse(shown.get(n + 1).isShowing());
        // Setting opens from the same Home, and its history shows the command Audio sent.
        openSetting("SZ-V102");
        assertEquals(Arrays.asList("Van 02|JT,13700000002|" + audio.getString(R.string.command_answered) + "|true"),
                records(openRecord()));
    }
}
