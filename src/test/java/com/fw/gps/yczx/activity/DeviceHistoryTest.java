/*
 * Drives the history query screen and the playback screen with Robolectric. Tests log in, open
 * Home's history entry, pick a range and press query; the query helper returns the intent that
 * press started, while Application.historyReply holds the history reply, which tests read after a
 * query and overwrite before a playback screen starts. Playback is checked through the AMap held
 * by the screen's map fragment, covering its polyline, markers, camera zoom and tile overlays,
 * together with the track seek bar and the play box. The package-visible static helpers open, amap
 * and at carry no state of their own.
 */
package com.fw.gps.yczx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.TileOverlay;
import com.fw.gps.util.Application;
import com.fw.gps.yczx.AppDriver;
import com.fw.gps.yczx.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceHistoryTest {
    /**
     * Provides login, next, started, start, startIntent and waitFor for every test.
     */
    @Rule
    public AppDriver app = new AppDriver();

    /** Taps Home's menu entry with this label and follows the screen it opens. */
    static Activity open(AppDriver app, Activity home, int label) {
        // Each call consumes one queued start, so the empty loop drains Home's permission requests
        // and app.next later finds only the screen opened by the tap.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // Home asks for permissions first.
        }
        tap(home.getWindow().getDecorView(), home.getString(label));
        // The new screen covers Home, which pauses it (and stops its status poll).
        ((Home) home).onPause();
        return app.next(home);
    }

    private static boolean tap(View v, String text) {
        // Depth-first search that clicks the first text view whose text equals the label and
        // returns the click's result; false means no view matched.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The AMap stand-in inside the MapFragment2 that the screen put in its container. */
    static AMap amap(Activity screen, int container) {
        // The fragment found in the container holds the map fragment in its own child fragment
        // manager under R.id.content.
        android.app.Fragment map = screen.getFragmentManager().findFragmentById(container);
        return ((com.amap.api.maps.MapFragment) map.getChildFragmentManager().findFragmentById(R.id.content)).getMap();
    }

    static String at(LatLng p) {
        // Six decimals with Locale.ROOT, so the decimal point is '.' whatever the default locale;
        // marker positions are compared with reply points in this form.
        return String.format(Locale.ROOT, "%.6f,%.6f", p.latitude, p.longitude);
    }

    private static String at(JSONObject p) throws Exception {
        return p.getString("lat") + "," + p.getString("lng");
    }

    private Intent query(DeviceHistorySet set) {
        // Returns the intent the query started, as reported by app.started.
        set.findViewById(R.id.query).performClick();
        return app.started(set);
    }

    private int points(DeviceHistorySet set) throws Exception {
        query(set);
        // Counts the points in the reply left by the last query.
        return new JSONObject(Application.historyReply).getJSONArray("devices").length();
    }

    private static void pick(Activity screen, int field, int... value) {
        // One value is a day offset from today for a date picker, for example -1 for yesterday;
        // two values are hour and minute for a time picker.
        screen.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        if (value.length == 1) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, value[0]);
            ((DatePickerDialog) picker).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        } else {
            ((TimePickerDialog) picker).updateTime(value[0], value[1]);
        }
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's listener write the chosen value into the field before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void yesterdayOpensPlaybackOfItsRoute() throws Exception {
        DeviceHistorySet set = (DeviceHistorySet) open(app, app.login(1, "SZ-T101", "123456"), R.string.device_history);
        set.findViewById(R.id.yesterdayRadio).performClick();
        Intent playback = query(set);
        JSONArray points = new JSONObject(Application.historyReply).getJSONArray("devices");
        // Yesterday's date in the default locale's formatting; every reply point's time must start
        // with it.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        List<String> route = new ArrayList<String>();
        int moving = -1, stop = -1;
        for (int i = 0; i < points.length(); i++) {
            JSONObject p = points.getJSONObject(i);
            assertTrue(p.getString("pt").startsWith(day));
            // Consecutive duplicate positions collapse into one, giving the expected polyline
            // point count.
            if (route.isEmpty() || !route.get(route.size() - 1).equals(at(p))) {
                route.add(at(p));
            }
            // moving is the first index after 0 with stop 0, and stop the first index with stop 1;
            // for stop flags 0, 0, 1, moving is 1 and stop is 2.
            moving = moving < 0 && i > 0 && p.getInt("stop") == 0 ? i : moving;
            stop = stop < 0 && p.getInt("stop") == 1 ? i : stop;
        }
        assertTrue(moving > 0 && stop > 0);

        DeviceHistoryViewSet view = (DeviceHistoryViewSet) app.startIntent(playback);
        // Waits until playback has placed its current marker.
        app.waitFor(() -> view.currentMarker != null);
        AMap amap = amap(view, R.id.history_map_frame);
        assertEquals(route.size(), amap.getPolylines().get(0).getPoints().size());
        Set<String> markers = new HashSet<String>();
        for (Marker m : amap.getMarkers()) {
            markers.add(at(m.getPosition()));
        }
        int last = points.length() - 1;
        // The first point, the first stop and the last point must each carry a marker.
        for (int i : new int[] {0, stop, last}) {
            assertTrue(markers.contains(at(points.getJSONObject(i))));
        }
        assertEquals(R.drawable.marker_start, view.startMarker.getIconRes());

        SeekBar track = view.findViewById(R.id.track);
        // The seek bar runs from 0 to the last index, one step per point.
        assertEquals(last, track.getMax());
        track.setProgress(moving);
        Marker current = (Marker) view.currentMarker.getMapObject();
        JSONObject p = points.getJSONObject(moving);
        assertEquals(at(p), at(current.getPosition()));
        String info = view.currentMarker.getTitle();
        // The info window must show the point's time, speed and direction and a distance that is
        // not zero.
        assertTrue(info, info.contains(p.getString("pt")) && info.contains("Speed:" + p.getString("s") + "Km/h")
                && info.contains("Direction:") && info.matches("(?s).*Distance:[0-9.]+k?m.*") && !info.contains(":0.00m"));
        track.setProgress(stop);
        assertTrue(view.currentMarker.getTitle().contains("Stopped:"));

        // A tap on the start marker goes back to the first point and opens its info window.
        amap.clickMarker((Marker) view.startMarker.getMapObject());
        // Clicking the start marker moves the track back to index 0.
        assertEquals(0, track.getProgress());
        assertTrue(current.isInfoWindowShown());
        view.findViewById(R.id.back).performClick();
        assertTrue(view.isFinishing());
    }

    @Test
    public void routeOfAsManyPointsAsTheBarsFirstMaxShowsItsFirstPoint() throws Exception {
        DeviceHistorySet set = (DeviceHistorySet) open(app, app.login(1, "SZ-T101", "123456"), R.string.device_history);
        set.findViewById(R.id.yesterdayRadio).performClick();
        Intent playback = query(set);
        JSONObject reply = new JSONObject(Application.historyReply);
        JSONArray points = reply.getJSONArray("devices"), route = new JSONArray();
        // Builds 101 points, indices 0 to 100, by cycling through the real reply's points.
        for (int i = 0; i <= 100; i++) {
            route.put(points.get(i % points.length()));
        }
        // Overwritten before playback starts, so the screen reads this longer route.
        Application.historyReply = reply.put("devices", route).toString();
        DeviceHistoryViewSet view = (DeviceHistoryViewSet) app.startIntent(playback);
        app.waitFor(() -> view.currentMarker != null);
        assertTrue(((Marker) view.currentMarker.getMapObject()).isInfoWindowShown());
    }

    @Test
    public void playbackPlaysPausesZoomsAndShowsSatellite() throws Exception {
        DeviceHistorySet set = (DeviceHistorySet) open(app, app.login(1, "SZ-T101", "123456"), R.string.device_history);
        set.findViewById(R.id.yesterdayRadio).performClick();
        DeviceHistoryViewSet view = (DeviceHistoryViewSet) app.startIntent(query(set));
        app.waitFor(() -> view.currentMarker != null);
        SeekBar track = view.findViewById(R.id.track);
        CheckBox play = view.findViewById(R.id.play);
        ((SeekBar) view.findViewById(R.id.speed)).setProgress(100);
        play.setChecked(true);
        // The track is disabled while playing and enabled again when paused.
        assertFalse(track.isEnabled());
        app.waitFor(() -> track.getProgress() >= 3);
        play.setChecked(false);
        int paused = track.getProgress();
        long since = System.currentTimeMillis();
        // 300 ms pass with no change while paused.
        app.waitFor(() -> System.currentTimeMillis() - since > 300);
        assertEquals(paused, track.getProgress());
        assertTrue(track.isEnabled());
        play.setChecked(true);
        // Playing to the end unchecks play and leaves the track at its maximum.
        app.waitFor(() -> !play.isChecked());
        assertEquals(track.getMax(), track.getProgress());

        AMap amap = amap(view, R.id.history_map_frame);
        float zoom = amap.getCameraPosition().zoom;
        view.findViewById(R.id.zoomin).performClick();
        // Each zoom button changes the camera zoom by one level.
        assertEquals(zoom + 1, amap.getCameraPosition().zoom, 0.01);
        view.findViewById(R.id.zoomout).performClick();
        assertEquals(zoom, amap.getCameraPosition().zoom, 0.01);

        List<TileOverlay> plain = shown(amap);
        view.findViewById(R.id.roadcondition).performClick();
        List<TileOverlay> satellite = shown(amap);
        // Toggling road condition shows two overlays, none of them shown before; toggling again
        // restores the first set.
        assertTrue(satellite.size() == 2 && Collections.disjoint(plain, satellite));
        view.findViewById(R.id.roadcondition).performClick();
        assertEquals(plain, shown(amap));
    }

    private static List<TileOverlay> shown(AMap amap) {
        // Visible overlays in the order getTileOverlays returns them.
        List<TileOverlay> shown = new ArrayList<TileOverlay>();
        for (TileOverlay overlay : amap.getTileOverlays()) {
            if (overlay.isVisible()) {
                shown.add(overlay);
            }
        }
        return shown;
    }

    @Test
    public void customRangeIsCheckedAndBoxesChooseGpsOrLbs() throws Exception {
        DeviceHistorySet set = (DeviceHistorySet) open(app, app.login(1, "SZ-B104", "123456"), R.string.device_history);
        set.findViewById(R.id.customRadio).performClick();
        // The custom radio enables the date and time fields.
        assertTrue(set.findViewById(R.id.startDate).isEnabled());
        pick(set, R.id.endDate, -1);
        set.findViewById(R.id.query).performClick();
        // An end date of yesterday before the default start gives the start-after-end alert.
        assertEquals(set.getString(R.string.waring_start_time_is_after_end), alert());
        pick(set, R.id.startDate, -8);
        pick(set, R.id.endDate, 0);
        set.findViewById(R.id.query).performClick();
        // A range of eight days back to today gives the seven-day limit alert.
        assertEquals(set.getString(R.string.msg_historical_data_cannot_exceed_seven), alert());
        pick(set, R.id.startDate, -5);
        set.findViewById(R.id.query).performClick();
        app.waitFor(() -> set.getString(R.string.msg_device_has_not_historical_data).equals(ShadowToast.getTextOfLatestToast()));
        // A five-day range with no data shows a toast and starts no playback.
        assertEquals(null, shadowOf(set).getNextStartedActivity());

        pick(set, R.id.startDate, -2);
        pick(set, R.id.startTime, 12, 0);
        pick(set, R.id.endDate, 0);
        pick(set, R.id.endTime, 23, 58);
        assertEquals("12:00 23:58", ((TextView) set.findViewById(R.id.startTime)).getText() + " "
                + ((TextView) set.findViewById(R.id.endTime)).getText());
        ((CheckBox) set.findViewById(R.id.gps)).setChecked(true);
        int gps = points(set);
        ((CheckBox) set.findViewById(R.id.lbs)).setChecked(true);
        int both = points(set);
        ((CheckBox) set.findViewById(R.id.gps)).setChecked(false);
        int lbs = points(set);
        assertTrue(gps > 0 && lbs > 0);
        // Points with only GPS plus points with only LBS equal the points with both boxes checked.
        assertEquals(gps + lbs, both);
    }

    @Test
    public void emptyHistorySaysSoAndCloses() {
        // A reply with state 2002 and no points; playback shows no_data and finishes.
        Application.historyReply = "{\"state\":2002,\"devices\":[]}";
        DeviceHistoryViewSet view = app.start(DeviceHistoryViewSet.class);
        app.waitFor(view::isFinishing);
        assertEquals(view.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
    }
}
