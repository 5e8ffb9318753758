/*
 * Robolectric tests that reach the monitoring screen the way a user does: the AppDriver rule logs
 * in, the monitoring tab's intent is rebuilt into a MonitoringSet controller, and each test waits
 * until the map holds at least eight markers before acting. The controller, screen and map fields
 * are shared state. open fills them, and close tears the activity down after each test, so open
 * must run before any helper that reads them. The helpers find markers, render drawables and read
 * text, so the tests can compare the map and panels with a live web service reply, the selection
 * stored in the app config and the camera position.
 */
package com.fw.gps.yczx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.fw.gps.util.DirectionIcons;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.AppDriver;
import com.fw.gps.yczx.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes Canvas drawing produce real pixels, which the bitmap sameAs
 * comparisons in the icon test depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitoringSetTest {
    /**
     * Used below to log in, to poll with waitFor and to read the stored app config.
     */
    @Rule
    public AppDriver app = new AppDriver();
    private ActivityController<MonitoringSet> controller;
    private MonitoringSet screen;
    private AMap map;

    @After
    public void close() {
        // A test that fails before open leaves controller null, so the guard skips teardown;
        // otherwise the activity is walked through pause, stop and destroy so its lifecycle ends
        // with the test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Loading, Login as demo, then Main's monitoring tab, until the devices are on the map. */
    private void open() {
        TabActivity main = (TabActivity) app.login(0, "demo", "demo123");
        // Selecting the monitoring tab makes its spec the current one, which the next line reads.
        main.getTabHost().setCurrentTabByTag("tab_monitoring");
        // The tab's content intent is taken from the shadow of the current spec and built as a
        // separate controller, so the test drives MonitoringSet's lifecycle directly instead of
        // through the tab host.
        controller = Robolectric.buildActivity(MonitoringSet.class, shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
        screen = controller.setup().get();
        mapOnScreen();
    }

    /**
     * Reads the map again on each call, so it can follow a map the activity creates after a
     * resume, and then waits for the devices to be drawn.
     */
    private void mapOnScreen() {
        map = DeviceHistoryTest.amap(screen, R.id.mapView);
        // At least eight markers signals that the device list has been placed; the refresh test
        // checks for exactly eight.
        app.waitFor(() -> map.getMarkers().size() >= 8);
    }

    /**
     * Matches on the name plus a space, so "Van 0" would not match "Van 02 ..."; markers without a
     * title are skipped, and no match fails the test with the name as its message.
     */
    private Marker marker(String name) {
        for (Marker m : map.getMarkers()) {
            if (m.getTitle() != null && m.getTitle().startsWith(name + " ")) {
                return m;
            }
        }
        throw new AssertionError(name);
    }

    private static Bitmap bitmap(int res) {
        Drawable d = RuntimeEnvironment.getApplication().getDrawable(res);
        // Renders the drawable at its intrinsic size into an ARGB bitmap, so it can be compared
        // pixel by pixel with a marker icon.
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // Without bounds the drawable would draw into an empty rectangle and leave the bitmap
        // blank.
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void devicesAreMarkersWithIconsByStatusAndHeading() throws Exception {
        open();
        // A one-element array lets the listener lambda store the reply, since a lambda cannot
        // assign a local variable.
        String[] reply = new String[1];
        WebServiceCall call = new WebServiceCall(screen, 0, false, "GetMonitorByUserID");
        call.addListener((method, code, data) -> reply[0] = data);
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", 1);
        params.put("TimeZones", "8:00");
        params.put("MapType", "Google");
        params.put("Language", "en");
        // The call returns before the reply arrives; the wait below polls until the listener has
        // stored it.
        call.executeAsync(params);
        app.waitFor(() -> reply[0] != null);
        JSONArray devices = new JSONObject(reply[0]).getJSONArray("devices");
        int parked = 0;
        for (int i = 0; i < devices.length(); i++) {
            JSONObject d = devices.getJSONObject(i);
            Marker m = marker(d.getString("name"));
            // The test asks the server for the same list the screen loaded, so expected positions
            // and icons come from the reply rather than fixed values.
            assertEquals(d.getDouble("lat"), m.getPosition().latitude, 0.01);
            // Only parked devices, those with speed 0, have their icons checked, and the reply
            // must contain exactly six of them.
            if (d.getDouble("speed") == 0) {
                parked++;
                int icon = DirectionIcons.directionResourceId(d.getInt("course"), d.getInt("status"), 0);
                assertTrue(d.getString("name"), bitmap(icon).sameAs((Bitmap) m.getIcon().getSource()));
                // Turning the course by 90 must give a different picture, which shows the icon
                // depends on heading and not only on status.
                assertFalse(bitmap(icon).sameAs(bitmap(DirectionIcons.directionResourceId(d.getInt("course") + 90, d.getInt("status"), 0))));
            }
        }
        assertEquals(6, parked);
    }

    @Test
    public void tappingAMarkerSelectsItAndShowsItsInfoAndAddress() {
        open();
        Marker van = marker("Van 02");
        map.clickMarker(van);
        assertTrue(van.isInfoWindowShown());
        String info = ((TextView) van.getInfoWindow().findViewById(R.id.mk_title)).getText().toString();
        // (?s) lets .* cross line breaks; the text must be the name, fix type and state, then a
        // timestamp beginning with a 20xx year, then speed and a direction word, then the stopped
        // time in hours and minutes.
        assertTrue(info, info.matches("(?s)Van 02 Network fix Stopped \n20\\d\\d-.*\nSpeed:0.0Km/h  Direction:\\w+.*\nStopped:\\d+h \\d+min"));
        assertEquals(102, app.config().getSelectedDevice());
        assertEquals("Van 02", app.config().getSelectedDeviceName());
        assertEquals("1-1-0-0-0-0-0-0-0-0", app.config().getCommand());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.info_panel).getVisibility());
        // The address arrives later than the tap, so the test polls for it before checking its
        // "Van 02:" prefix.
        app.waitFor(() -> text(R.id.address_txt).contains("Market Square"));
        assertTrue(text(R.id.address_txt).startsWith("Van 02:"));
    }

    @Test
    public void refreshKeepsTheSelection() {
        open();
        map.clickMarker(marker("Van 02"));
        // Counting the dialogs already shown lets the next wait detect the one the refresh opens,
        // and the wait after it lasts until that dialog closes.
        int shown = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.refresh).performClick();
        app.waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        app.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Exactly eight markers after the refresh means the old set was not left beside the new
        // one.
        assertEquals(8, map.getMarkers().size());
        assertTrue(marker("Van 02").isInfoWindowShown());
        assertEquals(102, app.config().getSelectedDevice());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.info_panel).getVisibility());
    }

    @Test
    public void zoomButtonsAndMapTypeBox() {
        open();
        float zoom = map.getCameraPosition().zoom;
        screen.findViewById(R.id.btn_big).performClick();
        // One press of btn_big raises the zoom by one level; two presses of btn_small then land
        // one level below the start.
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 1e-3);
        screen.findViewById(R.id.btn_small).performClick();
        screen.findViewById(R.id.btn_small).performClick();
        assertEquals(zoom - 1, map.getCameraPosition().zoom, 1e-3);
        screen.findViewById(R.id.status).performClick();
        // Pressing status toggles between tile overlays: after one press the first is hidden and
        // the third shown, and a second press reverses both.
        assertEquals(4, map.getTileOverlays().size());
        assertFalse(map.getTileOverlays().get(0).isVisible());
        assertTrue(map.getTileOverlays().get(2).isVisible());
        screen.findViewById(R.id.status).performClick();
        assertTrue(map.getTileOverlays().get(0).isVisible());
        assertFalse(map.getTileOverlays().get(2).isVisible());
    }

    @Test
    public void switchButtonCentresOnThePhone() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.6);
        fix.setLongitude(114.0);
        fix.setTime(System.currentTimeMillis());
        // The fix is stored before open, so it is already the last known GPS location when the
        // switch button asks for it.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        open();
        screen.findViewById(R.id.switch_button).performClick();
        app.waitFor(() -> true);
        assertEquals(22.6, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(114.0, map.getCameraPosition().target.longitude, 1e-6);
        // Besides centring on the fix, the button sets zoom level 16.
        assertEquals(16, map.getCameraPosition().zoom, 1e-3);
    }

    @Test
    public void backAsksBeforeEndingTheApp() {
        open();
        // Calls onKeyDown directly, not through key dispatch.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Log out and close the app?", shadowOf(dialog).getMessage().toString());
        // The negative button dismisses the prompt, and the screen must keep running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.waitFor(() -> !dialog.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aNewMapAfterAPauseShowsTheDevicesAgain() {
        open();
        double lat = map.getCameraPosition().target.latitude;
        // The first camera target sits near latitude 22.54, within 0.1.
        assertEquals(22.54, lat, 0.1);
        // After a pause and resume, mapOnScreen fetches the map again and waits for the markers,
        // then the camera must return within 0.05 of the earlier latitude.
        controller.pause().resume();
        mapOnScreen();
        app.waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - lat) < 0.05);
    }
}
