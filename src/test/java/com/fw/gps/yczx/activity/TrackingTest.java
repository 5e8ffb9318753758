/*
 * Drives the tracking, street-view and navigation screens end to end through AppDriver, logging in
 * as a device and opening each screen from a Home entry or straight from an intent. Tests that
 * need a phone position seed a GPS fix first. Each test then checks what the screen put on its
 * map, title and info window against the device positions the server holds. started() reads
 * started activities from Robolectric's queue and drops the ones it skips, so each expected start
 * must be looked for in the order it happens. Share links are checked by fetching the page over
 * HTTP from the server AppDriver runs.
 */
package com.fw.gps.yczx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.MapView;
import com.fw.gps.util.DirectionIcons;
import com.fw.gps.yczx.AppDriver;
import com.fw.gps.yczx.R;
import com.fw.gps.yczx.geo.GeoDistance;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Scanner;
import java.util.TimeZone;

/** Live tracking (DeviceTrackingSet), the street views (PanoView, PanoViewG) and Navigation. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    @Rule
    public AppDriver app = new AppDriver();
    /**
     * The cast is unchecked: T comes from the caller's variable, so a screen of another class
     * fails with ClassCastException at the assignment, not here.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        return (T) app.startIntent(intent);
    }

    /** The next intent started (skipping others) whose class or action is what. */
    private Intent started(Activity from, String what) {
        // A one-element array lets the lambda hand the match out, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        app.waitFor(() -> {
            // Each pass drains the queue, and intents that don't match are dropped for good, so a
            // later started() cannot find them.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // Implicit intents such as geo: views and choosers have no component, hence the
                // null check; && binds tighter than ||, so the component test is one whole
                // alternative.
                if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            // Returning false lets waitFor run the looper and ask again, which catches starts that
            // happen only after a server answer.
            return false;
        });
        return found[0];
    }

    /** Loading, Login by device as a user types it (remembered: clearing a share sends it), then Home. */
    private Activity home(String plate, String pass) {
        // app.start(Loading.class) gives the splash screen, and app.next follows it to the login
        // screen it starts.
        Activity login = app.next(app.start(Loading.class));
        // The same mode 1 is used wherever these tests log in as a device; account logins pass 0.
        app.fillLogin(login, 1, plate, pass);
        ((CheckBox) login.findViewById(R.id.remebermeCheck)).setChecked(true);
        login.findViewById(R.id.loginButton).performClick();
        // Opening the Home intent gives later started() calls a live Home to read from.
        return open(started(login, Home.class.getName()));
    }

    /** Home's entry labelled label opens the screen. */
    private <T extends Activity> T fromHome(String plate, int label, Class<T> type) {
        Activity home = home(plate, "123456");
        // Home's entries are found by their shown text, so the label must match exactly; a missing
        // entry makes find return null and performClick throw.
        find(home.getWindow().getDecorView(), home.getString(label)).performClick();
        return open(started(home, type.getName()));
    }

    private DeviceTrackingSet tracking(String plate) {
        DeviceTrackingSet t = fromHome(plate, R.string.home_page, DeviceTrackingSet.class);
        // The title gains its trailing "(lat, lng)" only once the device address is in, as
        // trackingShowsDeviceInfoAndAddress checks, so waiting on ")" means the first position has
        // loaded.
        app.waitFor(() -> text(t, R.id.head_title_text).endsWith(")"));
        return t;
    }

    private <T extends Activity> T screen(Class<T> type, String plate, String pass) {
        // The screen is started directly from Home rather than through a Home entry; the password
        // is passed on so devices with other passwords can log in.
        return open(new Intent(home(plate, pass), type));
    }

    /**
     * Sets a last-known GPS fix on the shadowed LocationManager; tests call it before opening a
     * screen so the screen finds it when it starts.
     */
    static void phoneAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Searches depth-first in child order and returns the first TextView, buttons included since
     * they extend it, whose whole text equals text, or null if none does.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop at once
        // without a cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static LatLng target(AMap amap) {
        return amap.getCameraPosition().target;
    }

    static String get(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The pattern "\A" matches only at the start of input, so the whole body comes back as
            // one token; an empty body makes next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void trackingShowsDeviceInfoAndAddress() {
        DeviceTrackingSet t = tracking("SZ-V102");
        // DeviceHistoryTest.amap finds the AMap inside the container; its single marker is the
        // device.
        Marker marker = DeviceHistoryTest.amap(t, R.id.container).getMarkers().get(0);
        assertEquals(22.544, marker.getPosition().latitude, 1e-6);
        assertEquals(114.095, marker.getPosition().longitude, 1e-6);
        // 246 is the device's course, which the info window below names Southwest.
        assertEquals(DirectionIcons.directionResourceId(246, 2, 2), t.deviceMarker.getIconRes());
        // The device's info window is open without any click.
        assertTrue(marker.isInfoWindowShown());
        // mk_title holds the whole multi-line text: name and states, a time, speed and direction,
        // stop time, then coordinates; the time and stop length depend on the clock, so the
        // pattern leaves them open.
        String info = ((TextView) marker.getInfoWindow().findViewById(R.id.mk_title)).getText().toString();
        assertTrue(info, info.matches("Van 02 Online Immobilized \n\\d{4}-.*\nSpeed:0.0Km/h  Direction:Southwest\n"
                + "Stopped:\\d+h \\d+min\nLongitude:114.095 Latitude:22.544"));
        assertEquals("Van 02:Market Square (22.54400, 114.09500)", text(t, R.id.head_title_text));
        // No phone fix was seeded here, so the distance bar stays hidden.
        assertEquals(View.GONE, t.findViewById(R.id.devide_distance_view).getVisibility());
    }

    @Test
    public void distanceToPhoneAndModeButton() {
        phoneAt(22.54, 114.06);
        DeviceTrackingSet t = tracking("SZ-V102");
        AMap amap = DeviceHistoryTest.amap(t, R.id.container);
        assertEquals(String.format("Distance %.2fkm", GeoDistance.distance(22.54, 114.06, 22.544, 114.095) / 1000),
                text(t, R.id.devide_distance_distance));
        // The distance is GeoDistance's meters divided by 1000 with two decimals, and the line
        // joins the two points, phone and device.
        assertEquals(2, amap.getPolylines().get(0).getPoints().size());
        // With both ends in view, the camera starts below zoom 16.
        assertTrue(amap.getCameraPosition().zoom < 16);
        View mode = t.findViewById(R.id.head_mode_btn);
        // The mode button cycles through three views: phone at zoom 16, then the device, then both
        // ends fitted again.
        mode.performClick();
        assertEquals(22.54, target(amap).latitude, 1e-6);
        assertEquals(16, amap.getCameraPosition().zoom, 0);
        mode.performClick();
        assertEquals(22.544, target(amap).latitude, 1e-6);
        mode.performClick();
        assertTrue(amap.getCameraPosition().zoom < 16);
        // A target strictly between the two latitudes shows the fitted view is centred between
        // phone and device.
        assertTrue(target(amap).latitude > 22.54 && target(amap).latitude < 22.544);
    }

    @Test
    public void refreshZoomAndBack() {
        DeviceTrackingSet t = tracking("SZ-T101");
        AMap amap = DeviceHistoryTest.amap(t, R.id.container);
        float zoom = amap.getCameraPosition().zoom;
        t.findViewById(R.id.mapZoomInButton).performClick();
        // Each zoom button moves exactly one step.
        assertEquals(zoom + 1, amap.getCameraPosition().zoom, 1e-6);
        t.findViewById(R.id.mapZoomOutButton).performClick();
        assertEquals(zoom, amap.getCameraPosition().zoom, 1e-6);

        // Moving the camera far away first makes the refresh visibly recentre on the device,
        // within 0.03 degrees of 22.54.
        amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30, 120), 10));
        t.findViewById(R.id.head_refresh_btn).performClick();
        app.waitFor(() -> Math.abs(target(amap).latitude - 22.54) < 0.03);
        // Refresh also reloads the title, so the test waits for its coordinate suffix before going
        // on.
        app.waitFor(() -> text(t, R.id.head_title_text).endsWith(")"));
        t.findViewById(R.id.head_pass_btn).performClick();
        // The pass button hands a geo: URI at the device, with a query, to whatever app handles
        // ACTION_VIEW.
        assertTrue(started(t, Intent.ACTION_VIEW).getDataString().matches("geo:22\\.5\\d*,11[34]\\.\\d*\\?q=.*"));
        t.findViewById(R.id.head_back_btn).performClick();
        assertTrue(t.isFinishing());
    }

    @Test
    public void shareTrackAndClearShare() throws Exception {
        DeviceTrackingSet t = tracking("SZ-V102");
        t.findViewById(R.id.setting_btn).performClick();
        t.settingsDialog.findViewById(R.id.r_3hour).performClick();
        t.settingsDialog.findViewById(R.id.ok_btn).performClick();
        // Sharing goes out as a chooser, and the text lives in the wrapped intent under
        // EXTRA_INTENT.
        Intent chooser = started(t, Intent.ACTION_CHOOSER);
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Follow Van 02 live: http://" + app.address + "/share.aspx?t="));
        // The link starts at "http", after the message prefix.
        String page = get(text.substring(text.indexOf("http")));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // 6 is the length of "until ", and the rest is parsed as a GMT+8 yyyy-MM-dd HH:mm:ss time.
        long until = f.parse(page.substring(page.indexOf("until ") + 6).trim()).getTime();
        // The three-hour choice gives now plus 3 × 3,600,000 = 10,800,000 ms, and 60 s of slack
        // covers the time between sharing and this check.
        assertEquals(System.currentTimeMillis() + 3 * 3600000L, until, 60000);

        t.findViewById(R.id.setting_btn).performClick();
        t.settingsDialog.findViewById(R.id.unshare_btn).performClick();
        // Stopping a share asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.waitFor(() -> "Track sharing stopped".equals(ShadowToast.getTextOfLatestToast()));
        // The same link now serves a page that says it expired.
        assertTrue(get(text.substring(text.indexOf("http"))).contains("expired"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseAmapTrackingHasSatellite() {
        DeviceTrackingSet t = tracking("SZ-T101");
        View satellite = t.findViewById(R.id.isSatellite);
        assertEquals(View.VISIBLE, satellite.getVisibility());
        satellite.performClick();
        assertEquals(AMap.MAP_TYPE_SATELLITE, DeviceHistoryTest.amap(t, R.id.container).getMapType());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void navigationShowsPhoneDeviceDistanceAndHandsOff() {
        phoneAt(22.54, 114.06);
        Navigation n = fromHome("SZ-V102", R.string.navigation, Navigation.class);
        // The distance text ends in "km" only once both positions are known.
        app.waitFor(() -> text(n, R.id.textView_distance).endsWith("km"));
        assertEquals(String.format("%s %.2fkm", n.getString(R.string.distance_between_you_and_car),
                GeoDistance.distance(22.54, 114.06, 22.544, 114.095) / 1000), text(n, R.id.textView_distance));
        AMap amap = DeviceHistoryTest.amap(n, R.id.mapView);
        assertEquals(114.095, amap.getMarkers().get(0).getPosition().longitude, 1e-6);
        // The phone fix shows as AMap's my-location, while the marker stands for the device.
        assertEquals(22.54, amap.getMyLocation().getLatitude(), 1e-6);
        assertTrue(target(amap).latitude > 22.54 && target(amap).latitude < 22.544);
        n.findViewById(R.id.btn_navigation).performClick();
        Intent geo = started(n, Intent.ACTION_VIEW);
        // Both the position and the query use the device's coordinates with six decimals.
        assertEquals("geo:22.544000,114.095000?q=22.544000,114.095000", geo.getDataString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void navigationWithoutPhoneLocationSaysSo() {
        Navigation n = fromHome("SZ-V102", R.string.navigation, Navigation.class);
        // Waiting for the device marker shows the screen has loaded before the missing-fix text is
        // judged.
        app.waitFor(() -> !DeviceHistoryTest.amap(n, R.id.mapView).getMarkers().isEmpty());
        assertEquals(n.getString(R.string.no_phone_location), text(n, R.id.textView_distance));
    }

    @Test
    public void streetViewsOfDeviceInChina() throws InterruptedException {
        PanoView baidu = screen(PanoView.class, "SZ-V102", "123456");
        PanoramaView pano = baidu.findViewById(R.id.panoramaview);
        // The panorama turns visible only once its position is loaded.
        app.waitFor(() -> pano.getVisibility() == View.VISIBLE);
        MapView map = baidu.findViewById(R.id.mapview);
        assertEquals(22.544, map.getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals(18, map.getMap().getMapStatus().zoom, 0);
        assertEquals(22.544, pano.getLatitude(), 1e-9);
        assertEquals(114.095, pano.getLongitude(), 1e-9);
        // The expected headings here (225) and abroad (270) equal the courses 246 and 248 taken to
        // the nearest multiple of 45, since 246/45 ≈ 5.47 and 248/45 ≈ 5.51.
        assertEquals(225, pano.getPanoramaHeading(), 0); // course 246
        // The Baidu map holds just one child view.
        assertEquals(1, map.getChildCount());
        // The notice stays hidden when the street view covers the device's place.
        assertEquals(View.GONE, baidu.findViewById(R.id.textview_content_notice).getVisibility());

        // GetTracking is asked again every 15 s; its answer shows the panorama again.
        pano.setVisibility(View.INVISIBLE);
        // Waits up to 25 s, longer than the 15 s period, in 200 ms sleeps, pumping the main looper
        // on each pass so the server's answer is applied.
        for (long end = System.currentTimeMillis() + 25000; pano.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; Thread.sleep(200)) {
            app.waitFor(() -> true);
        }
        assertEquals(View.VISIBLE, pano.getVisibility());
        // Google's view for this device in China shows the notice instead.
        PanoViewG google = open(new Intent(baidu, PanoViewG.class));
        app.waitFor(() -> google.findViewById(R.id.textview_content_notice).getVisibility() == View.VISIBLE);
        baidu.findViewById(R.id.button_back).performClick();
        assertTrue(baidu.isFinishing());
    }

    @Test
    public void streetViewsOfDeviceAbroad() {
        PanoViewG google = screen(PanoViewG.class, "LDN-107", "654321");
        // streetView and its location are set only once the panorama loads, so the test waits for
        // both.
        app.waitFor(() -> google.streetView != null && google.streetView.getLocation() != null);
        // getMapAsync hands the map to a callback; the array carries it out, and the wait below
        // lets the callback run.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) google.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        app.waitFor(() -> map[0] != null);
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(51.5033, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(51.5033, google.streetView.getLocation().position.latitude, 1e-9);
        assertEquals(18, map[0].getCameraPosition().zoom, 0);
        assertEquals(270, google.streetView.getPanoramaCamera().bearing, 0); // course 248
        assertEquals(View.GONE, google.findViewById(R.id.textview_content_notice).getVisibility());
        google.findViewById(R.id.button_back).performClick();
        assertTrue(google.isFinishing());

        // Opened after Google's view finishes, Baidu's view for the London device shows the
        // notice.
        PanoView baidu = open(new Intent(google, PanoView.class));
        app.waitFor(() -> baidu.findViewById(R.id.textview_content_notice).getVisibility() == View.VISIBLE);
    }
}
