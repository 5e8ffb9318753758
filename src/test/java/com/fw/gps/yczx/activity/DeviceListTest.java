/*
 * Covers the device list under an account login: rows and their status texts, the online, offline
 * and all filters, reloading, choosing a device, searching, and the sub-user tree that switches
 * whose devices are listed. deviceList logs in, takes the intent Main's tab host holds for its
 * first tab and builds DeviceList from it under the test's controller, so a test can pause and
 * resume it. rows renders every adapter position into name-and-status text, and tree flattens
 * Application.deviceList, which the user screen fills, into one token per node. Server replies
 * come later, so checks after a tap wait through app.waitFor.
 */
package com.fw.gps.yczx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.model.DeviceInfo;
import com.fw.gps.util.Application;
import com.fw.gps.yczx.AppDriver;
import com.fw.gps.yczx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import server.TrackingServer;

/** DeviceList (Main's first tab), SearchDevice and UserList, reached after an account login. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    @Rule
    public AppDriver app = new AppDriver();
    /**
     * Set by deviceList and used to pause and resume the screen after the user changes.
     */
    private ActivityController<DeviceList> controller;

    /** Logs in as demo and starts Main's first tab from its intent, as the tab host would. */
    private DeviceList deviceList() {
        TabActivity main = (TabActivity) app.login(0, "demo", "demo123");
        // The current tab spec's content intent is what the tab host would launch; starting
        // DeviceList from it keeps the extras a real tab gets.
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        controller = Robolectric.buildActivity(DeviceList.class, tab).setup();
        return controller.get();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no view to reuse, so its text comes from the adapter's
            // data and not from views already on screen.
            View row = list.getAdapter().getView(i, null, list);
            // Status labels can carry a trailing space or a line break; the text is kept as is,
            // and tests compare it exactly.
            rows.add(((TextView) row.findViewById(R.id.nameLabel)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.statusLabel)).getText());
        }
        return rows;
    }

    /** The share button opens the user tree: the account expanded, its sub-users under it. */
    private Activity users(DeviceList list) {
        list.findViewById(R.id.share_button).performClick();
        Activity users = app.next(list);
        // In the tree string the leading digit is the depth (iconIndex), '+' marks an open node
        // (deviceType 1) and a space a closed one: here the account is open and both sub-users
        // closed.
        app.waitFor(() -> tree().equals("0+Demo Logistics;1 North Fleet;1 South Fleet;"));
        return users;
    }

    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast the app sent; fails if none was sent.
        return sent.get(sent.size() - 1);
    }

    private static String tree() {
        StringBuilder s = new StringBuilder();
        for (DeviceInfo user : Application.deviceList) {
            s.append(user.iconIndex).append(user.deviceType == 1 ? "+" : " ").append(user.deviceName).append(';');
        }
        return s.toString();
    }

    @Test
    public void listsSavedDevicesWithStatus() {
        List<String> rows = rows(deviceList().findViewById(R.id.pull_refresh_list));
        assertEquals(8, rows.size());
        assertEquals("Truck 01: Online ", rows.get(0));
        assertEquals("Van 02: ACC off ", rows.get(1));
        // The offline time depends on the clock, so only its shape is matched, for example "Car
        // 03: \nOffline(offline for:2d5h12min)".
        assertTrue(rows.get(2), rows.get(2).matches("Car 03: \nOffline\\(offline for:2d\\d+h\\d+min\\)"));
        assertEquals("Tracker 05: Expired ", rows.get(4));
        assertEquals("Asset 06: Alarm ", rows.get(5));
    }

    @Test
    public void filtersOnlineAndOffline() {
        DeviceList list = deviceList();
        ListView view = list.findViewById(R.id.pull_refresh_list);
        list.findViewById(R.id.online_button).performClick();
        // The online filter keeps both Online and ACC-off rows, four of the eight.
        assertEquals("[Truck 01: Online , Van 02: ACC off , Bike 04: ACC off , Bus 09: ACC off ]", rows(view).toString());
        list.findViewById(R.id.offline_button).performClick();
        assertEquals(4, view.getAdapter().getCount());
        assertEquals("Car 03", ((TextView) view.getAdapter().getView(0, null, view).findViewById(R.id.nameLabel)).getText());
        list.findViewById(R.id.all_button).performClick();
        assertEquals(8, view.getAdapter().getCount());
    }

    @Test
    public void reloadFetchesTheListAgain() {
        DeviceList list = deviceList();
        ((Application) RuntimeEnvironment.getApplication()).saveDeviceArray(new JSONArray(), "{\"arr\":[]}");
        list.findViewById(R.id.all_button).performClick();
        ListView view = list.findViewById(R.id.pull_refresh_list);
        assertEquals(0, view.getAdapter().getCount());
        list.findViewById(R.id.reload_button).performClick();
        app.waitFor(() -> view.getAdapter().getCount() == 8);
    }

    @Test
    public void tapSelectsTheDeviceForMain() {
        DeviceList list = deviceList();
        ListView view = list.findViewById(R.id.pull_refresh_list);
        // Position 1 is the second row, Van 02.
        view.performItemClick(null, 1, 1);
        assertEquals(102, app.config().getSelectedDevice());
        assertEquals("Van 02", app.config().getSelectedDeviceName());
        // Choosing also stores a command string in AppConfig and broadcasts the device id so Main
        // can follow the choice.
        assertEquals("1-1-0-0-0-0-0-0-0-0", app.config().getCommand());
        Intent broadcast = lastBroadcast();
        assertEquals("com.fw.gps.device", broadcast.getAction());
        assertEquals(102, broadcast.getIntExtra("deviceId", 0));
    }

    @Test
    public void searchFindsAndSelectsByPartOfTheName() {
        DeviceList list = deviceList();
        list.findViewById(R.id.search_button).performClick();
        Activity search = app.next(list);
        ListView found = search.findViewById(R.id.listView);
        // "plane" matches nothing and leaves a No result toast; "bus" matches only Bus 09, by part
        // of the name and regardless of case.
        for (String text : new String[] {"plane", "bus"}) {
            ((EditText) search.findViewById(R.id.et_search)).setText(text);
            search.findViewById(R.id.btn_search).performClick();
            assertEquals(text.equals("bus") ? 1 : 0, found.getAdapter().getCount());
        }
        assertEquals("No result", ShadowToast.getTextOfLatestToast());
        found.performItemClick(null, 0, 0);
        assertEquals(109, app.config().getSelectedDevice());
        assertEquals("Bus 09", app.config().getSelectedDeviceName());
        assertEquals(109, lastBroadcast().getIntExtra("deviceId", 0));
        // Picking a result selects it as a list tap does and closes the search.
        assertTrue(search.isFinishing());
    }

    @Test
    public void userTreeOpensAndClosesAndLongPressChoosesUser() {
        DeviceList list = deviceList();
        ListView view = users(list).findViewById(R.id.lvUserList);
        // Tapping North Fleet opens it; it gains its '+' but adds no rows beneath it.
        view.performItemClick(null, 1, 1);
        app.waitFor(() -> tree().equals("0+Demo Logistics;1+North Fleet;1 South Fleet;"));
        // Tapping the open root collapses the tree down to the closed root; tapping it again loads
        // its children back.
        view.performItemClick(null, 0, 0);
        assertEquals("0 Demo Logistics;", tree());
        view.performItemClick(null, 0, 0);
        app.waitFor(() -> tree().equals("0+Demo Logistics;1 North Fleet;1 South Fleet;"));

        // A long press on position 1 chooses North Fleet; the user id changes only once the server
        // has answered.
        view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 1);
        app.waitFor(() -> app.config().getUserId() == 2);
        // Pausing and resuming makes DeviceList redraw from the newly saved array, now North
        // Fleet's three devices.
        controller.pause().resume();
        List<String> rows = rows(list.findViewById(R.id.pull_refresh_list));
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).startsWith("Car 03"));
    }

    @Test
    public void failedUserDeviceLoadSaysSoAndBackCloses() throws Exception {
        Activity users = users(deviceList());
        ListView view = users.findViewById(R.id.lvUserList);
        // The server now holds no devices for North Fleet.
        int port = app.server.port();
        app.server.stop();
        Path seed = Files.createTempFile("seed", ".txt");
        Files.write(seed, Files.readString(Paths.get("stubs/server/seed.txt")).replace("|owner=2|", "|owner=4|").getBytes());
        app.server = TrackingServer.start(port, seed);
        view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 1);
        app.waitFor(() -> "Loading the user's devices failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load keeps the previous user and its eight saved devices.
        assertEquals(1, app.config().getUserId());
        assertEquals(8, Application.getDeviceArray().length());
        users.findViewById(R.id.layTitleBack).performClick();
        assertTrue(users.isFinishing());
    }
}
