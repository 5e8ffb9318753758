/*
 * Exercises the geofence list and its editor after a device login. Rows show name, latitude,
 * longitude and radius; a tap or the modify menu item opens DeviceZonePointSet, a long press
 * offers modify or delete, and a device with no fences goes straight to a new one. zones opens the
 * screen through DeviceHistoryTest.open on the Home the login started and waits for the row count;
 * menu and delete drive the long-press dialogs; save clicks save in the editor and passes its
 * result back to the list through receiveResult. device finds the device's marker on the AMap as
 * the first marker with an icon, and the ring test checks its size against the map scale.
 */
package com.fw.gps.yczx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.fw.gps.model.RingView;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.AppDriver;
import com.fw.gps.yczx.R;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceZoneTest {
    @Rule
    public AppDriver app = new AppDriver();

    private DeviceZone zones(String plate, int rows) {
        DeviceZone zone = (DeviceZone) DeviceHistoryTest.open(app, app.login(1, plate, "123456"), R.string.electronic_fence);
        // Counts child views, so rows must be laid out, not only held by the adapter.
        app.waitFor(() -> list(zone).getChildCount() == rows);
        return zone;
    }

    private static ListView list(Activity zone) {
        return zone.findViewById(R.id.listView1);
    }

    /** Name, latitude, longitude and radius as the row shows them. */
    private static String row(Activity zone, int i) {
        View row = list(zone).getChildAt(i);
        return ((TextView) row.findViewById(R.id.zone_list_item_title)).getText() + " "
                + ((TextView) row.findViewById(R.id.zone_list_item_description)).getText() + " "
                + ((TextView) row.findViewById(R.id.zone_list_item_time)).getText() + " "
                + ((TextView) row.findViewById(R.id.zone_list_item_description_1)).getText();
    }

    /** Long-presses the row and picks the item of the menu it offers (0 modify, 1 delete). */
    private static AlertDialog menu(Activity zone, int position, int item) {
        ListView list = list(zone);
        // The child index is the position minus the first visible position: position 5 with the
        // list scrolled to 4 is child 1.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // A negative item leaves the menu open for the caller to inspect or dismiss.
        if (item >= 0) {
            shadowOf(menu).clickOnItem(item);
        }
        return menu;
    }

    private void delete(Activity zone, int position) {
        menu(zone, position, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The delete confirmation reuses the exit prompt text.
        assertEquals(zone.getString(R.string.exit_prompt_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void waitToast(Activity screen, int text) {
        app.waitFor(() -> screen.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Saves the editor and hands its result back to the list, as Android does when it closes. */
    private void save(DeviceZone zone, DeviceZonePointSet edit) {
        edit.findViewById(R.id.btnSave).performClick();
        app.waitFor(edit::isFinishing);
        // The editor reports a successful save with RESULT_FIRST_USER.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(edit).getResultCode());
        assertEquals(edit.getString(R.string.saveSucess), ShadowToast.getTextOfLatestToast());
        // Passing the editor's own intent lets the shadow match the result to the request that
        // started it.
        shadowOf(zone).receiveResult(edit.getIntent(), Activity.RESULT_FIRST_USER, null);
    }

    private static Marker device(AMap amap) {
        for (Marker m : amap.getMarkers()) {
            // Fence shapes have no icon, so the first marker with one is the device.
            if (m.getIcon() != null) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void tapEditsFenceWithRingAndSaveReloadsList() {
        DeviceZone zone = zones("SZ-T101", 2);
        assertEquals("Depot 22.533300 114.055300 500.0", row(zone, 0));
        assertEquals("East Warehouse 22.581000 114.248000 800.0", row(zone, 1));
        list(zone).performItemClick(list(zone).getChildAt(1), 1, 1);
        DeviceZonePointSet edit = (DeviceZonePointSet) app.next(zone);
        EditText name = edit.findViewById(R.id.description);
        assertEquals("East Warehouse", name.getText().toString());
        // The stored 800 m radius shows as bar progress 7.
        assertEquals(7, ((SeekBar) edit.findViewById(R.id.radiusBar)).getProgress());
        AMap amap = DeviceHistoryTest.amap(edit, R.id.placefence_map);
        // The camera centres on the fence, not on the device.
        assertEquals("22.581000,114.248000", DeviceHistoryTest.at(amap.getCameraPosition().target));
        app.waitFor(() -> device(amap) != null);
        double lat = device(amap).getPosition().latitude, lng = device(amap).getPosition().longitude;
        // The device marker sits at the device's own position, inside a small box away from the
        // fence centre.
        assertTrue(lat > 22.533 && lat < 22.554 && lng > 114.055 && lng < 114.118);

        // The ring shows 800 m at the map's scale (Web Mercator metres per pixel at this zoom).
        RingView ring = (RingView) ((ViewGroup) edit.findViewById(R.id.map_container)).getChildAt(4);
        // The ring is sized as a square twice its radius once the map scale is known, so both
        // conditions are awaited.
        app.waitFor(() -> ring.radius > 0 && ring.getWidth() == 2 * (int) ring.radius);
        // For zoom 15: 156543.03 × cos 22.581° ≈ 144554, divided by 2^15 gives about 4.41 m per
        // pixel, so 800 m is about 181 px.
        double metresPerPixel = 156543.03 * Math.cos(Math.toRadians(22.581)) / Math.pow(2, amap.getCameraPosition().zoom);
        // Two percent tolerance allows for rounding of the zoom and of pixels.
        assertEquals(800 / metresPerPixel, ring.radius, 800 / metresPerPixel * 0.02);
        edit.findViewById(R.id.btnZoomIn).performClick();
        // A one-level zoom halves metres per pixel, making the width near 4 × 181 = 724 px, above
        // the 3 × 181 = 543 px threshold.
        app.waitFor(() -> ring.getWidth() > 3 * (int) (800 / metresPerPixel));
        // The plus button raises the radius by 100 m, from 800 to 900.
        edit.findViewById(R.id.addup).performClick();
        assertEquals(edit.getString(R.string.radius) + " 900 m", ((TextView) edit.findViewById(R.id.radius_label)).getText());

        name.setText("Warehouse E");
        save(zone, edit);
        // The reloaded list shows the saved fence with its new name and radius.
        app.waitFor(() -> row(zone, 1).equals("Warehouse E 22.581000 114.248000 900.0"));
    }

    @Test
    public void noFencesOpensNewOneCentredOnDevice() {
        DeviceZone zone = (DeviceZone) DeviceHistoryTest.open(app, app.login(1, "SZ-C103", "123456"), R.string.electronic_fence);
        // With no fences, the list opens the new-fence editor by itself.
        DeviceZonePointSet edit = (DeviceZonePointSet) app.next(zone);
        assertEquals(edit.getString(R.string.addElectronic), ((TextView) edit.findViewById(R.id.caption)).getText());
        AMap amap = DeviceHistoryTest.amap(edit, R.id.placefence_map);
        app.waitFor(() -> device(amap) != null);
        String at = DeviceHistoryTest.at(device(amap).getPosition());
        // A new fence starts centred on the device's position.
        assertEquals(at, DeviceHistoryTest.at(amap.getCameraPosition().target));
        edit.findViewById(R.id.btnSave).performClick();
        // An empty name is refused at once and the editor stays open.
        assertEquals(edit.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.description)).setText("Office");
        save(zone, edit);
        app.waitFor(() -> list(zone).getChildCount() == 1);
        // A new fence defaults to 100 m.
        assertEquals("Office " + at.replace(',', ' ') + " 100.0", row(zone, 0));
    }

    @Test
    public void addAndLongPressModifyOrDelete() {
        DeviceZone zone = zones("SZ-T101", 2);
        zone.findViewById(R.id.right_button).performClick();
        // The add button starts the editor with New set to true.
        assertTrue(shadowOf(zone).getNextStartedActivity().getBooleanExtra("New", false));
        menu(zone, 1, 0);
        Intent modify = shadowOf(zone).getNextStartedActivity();
        // Modify passes the fence's name, id and radius as extras, with New false.
        assertEquals("East Warehouse 2 800.0", modify.getStringExtra("name") + " " + modify.getIntExtra("id", 0) + " "
                + modify.getStringExtra("radius"));
        assertFalse(modify.getBooleanExtra("New", true));
        delete(zone, 0);
        waitToast(zone, R.string.zone_delete_succ);
        app.waitFor(() -> list(zone).getChildCount() == 1);
        assertTrue(row(zone, 0).startsWith("East Warehouse"));
    }

    @Test
    public void goneFenceGivesDeleteAndSaveErrors() {
        DeviceZone zone = zones("SZ-T101", 2);
        // A second list over the same fences; its editor and delete will meet a fence already
        // gone.
        DeviceZone stale = app.start(DeviceZone.class);
        app.waitFor(() -> list(stale).getChildCount() == 2);
        list(stale).performItemClick(list(stale).getChildAt(0), 0, 0);
        DeviceZonePointSet edit = (DeviceZonePointSet) app.next(stale);
        delete(zone, 0);
        waitToast(zone, R.string.zone_delete_succ);
        delete(stale, 0);
        // Deleting a fence the server no longer has gives the delete error toast.
        waitToast(stale, R.string.zone_delete_error);
        edit.findViewById(R.id.btnSave).performClick();
        waitToast(edit, R.string.savefailed);
        assertFalse(edit.isFinishing());
        // No reply at all (the server is gone) is a failed save too.
        app.server.stop();
        int shown = ShadowToast.shownToastCount();
        edit.findViewById(R.id.btnSave).performClick();
        // Two toasts appear after the click with the server stopped; the latest must be the save
        // failure.
        app.waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
        assertEquals(edit.getString(R.string.savefailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressHighlightsPressedRowOfScrolledList() {
        DeviceZone first = zones("SZ-T101", 2);
        int[] saved = {0};
        for (int i = 0; i < 10; i++) {
            // Ten fences are saved straight through WebServiceCall so the list grows long enough
            // to scroll.
            WebServiceCall call = new WebServiceCall(first, 0, false, "SaveGeofence");
            HashMap<String, Object> fence = new HashMap<String, Object>();
            fence.put("DeviceID", 101);
            fence.put("GeofenceName", "Fence " + i);
            fence.put("Lat", "22.5");
            fence.put("Lng", "114.0");
            fence.put("Radius", "300.0");
            // Every reply is counted whatever its code, so the wait ends once all ten calls have
            // answered.
            call.addListener((method, code, data) -> saved[0]++);
            call.executeAsync(fence);
        }
        app.waitFor(() -> saved[0] == 10);
        DeviceZone zone = app.start(DeviceZone.class);
        ListView list = list(zone);
        // Two existing fences plus ten new ones.
        app.waitFor(() -> list.getCount() == 12);
        // Scrolls so position 4 is first; the long-pressed position 5 is then child 1.
        list.setSelection(4);
        app.waitFor(() -> list.getFirstVisiblePosition() == 4);
        menu(zone, 5, -1).dismiss();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the pressed row turns orange; every other visible row stays white.
            int expected = i == 1 ? Color.rgb(255, 117, 0) : Color.WHITE;
            assertEquals(expected, ((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
        }
    }
}
