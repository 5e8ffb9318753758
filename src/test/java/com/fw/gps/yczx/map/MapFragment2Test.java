package com.fw.gps.yczx.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.TileOverlay;
import com.fw.gps.yczx.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapFragment2Test {
    private final List<Object> heard = new ArrayList<Object>();

    /** Puts the map into an activity's container as the screens do. */
    private MapFragment2 show(MapFragment2 map) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        activity.getFragmentManager().beginTransaction().replace(container.getId(), map).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    private static Fragment view(MapFragment2 map) {
        return map.getChildFragmentManager().getFragments().get(0);
    }

    private static AMap amap(MapFragment2 map) {
        return ((com.amap.api.maps.MapFragment) view(map).getChildFragmentManager()
                .findFragmentById(R.id.content)).getMap();
    }

    private static int[] shownOverlayZ(AMap amap) {
        List<Integer> z = new ArrayList<Integer>();
        for (TileOverlay overlay : amap.getTileOverlays()) {
            if (overlay.isVisible()) {
                z.add((int) overlay.getZIndex());
            }
        }
        int[] result = new int[z.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = z.get(i);
        }
        Arrays.sort(result);
        return result;
    }

    private static MapMarker marker(String id, double lat, double lng) {
        MapMarker marker = new MapMarker();
        if (id != null) {
            marker.setId(id);
        }
        marker.setPosition(MapFragment2.createGeoPoint(lat, lng));
        marker.setIcon(R.drawable.blue_dot);
        return marker;
    }

    /** Lets the views' 100 ms status timer fire and the main thread deliver what it reports. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 250 && heard.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mapTypePicksViewAndTiles() {
        MapFragment2.setMapType(4, 1);
        MapFragment2 map = show(MapFragment2.newInstance());
        AMap amap = amap(map);
        assertTrue(view(map) instanceof AmapMapView);
        assertEquals("Google", MapFragment2.getMapTypeName());
        assertEquals(30.0, MapFragment2.createGeoPoint(30, 120).getGcjLat(), 1e-9);
        assertEquals(4, amap.getMapType());
        assertTrue(Arrays.equals(new int[] {40, 50}, shownOverlayZ(amap)));

        map.setSatellite(true);
        assertEquals(4, amap.getTileOverlays().size());
        assertTrue(Arrays.equals(new int[] {40, 50}, shownOverlayZ(amap)));

        MapFragment2.setMapType(5, 2);
        assertEquals("Tianditu", MapFragment2.getMapTypeName());
        assertEquals(30.0, MapFragment2.createGeoPoint(30, 120).getWgsLat(), 1e-9);
        assertTrue(Arrays.equals(new int[] {40, 40, 50, 60}, shownOverlayZ(amap)));

        MapFragment2.setMapType(3, 2);
        assertEquals(AMap.MAP_TYPE_SATELLITE, amap.getMapType());
        assertEquals(0, shownOverlayZ(amap).length);
        MapFragment2.setMapType(3, 1);
        assertEquals(AMap.MAP_TYPE_NORMAL, amap.getMapType());
    }

    @Test
    public void googleMapTakesTypeAndMarkerClicks() {
        MapFragment2.setMapType(2, 1);
        MapFragment2 map = MapFragment2.newInstance();
        MapMarker device = marker("d", 22.3, 114.2);
        device.setOnMarkerClickListener(new MapMarker.OnMarkerClickListener() {
            public void onMarkerClick(MapMarker marker) {
                heard.add(marker);
            }
        });
        map.addOrUpdateMarker(device);
        show(map);
        assertTrue(view(map) instanceof GoogleMapView);
        assertEquals("Google", MapFragment2.getMapTypeName());
        ((com.google.android.gms.maps.MapFragment) map.getChildFragmentManager()
                .findFragmentById(R.id.MapContainer)).getMapAsync(new OnMapReadyCallback() {
                    public void onMapReady(GoogleMap google) {
                        heard.add(google);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap google = (GoogleMap) heard.remove(0);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, google.getMapType());
        map.setSatellite(true);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, google.getMapType());
        google.clickMarker(google.getMarkers().get(0));
        assertEquals(Arrays.asList((Object) device), heard);
    }

    @Test
    public void markersAndRoutesAreKeptById() {
        MapFragment2.setMapType(3, 1);
        MapFragment2 map = MapFragment2.newInstance();
        MapMarker device = marker("d", 30, 120);
        device.setInfo("Car 1\nmoving");
        device.setOnMarkerClickListener(new MapMarker.OnMarkerClickListener() {
            public void onMarkerClick(MapMarker marker) {
                heard.add(marker);
            }
        });
        map.addOrUpdateMarker(device);
        show(map);
        AMap amap = amap(map);
        Marker sdkMarker = amap.getMarkers().get(0);
        assertEquals(120.0, sdkMarker.getPosition().longitude, 1e-9);

        MapMarker moved = marker("d", 31, 121);
        moved.setInfo("Car 1\nstopped");
        map.addOrUpdateMarker(moved);
        map.addOrUpdateMarker(marker(null, 32, 122));
        assertEquals(2, amap.getMarkers().size());
        assertEquals(121.0, sdkMarker.getPosition().longitude, 1e-9);

        map.selectMarker(moved);
        assertTrue(sdkMarker.isInfoWindowShown());
        assertEquals("Car 1\nstopped",
                ((TextView) sdkMarker.getInfoWindow().findViewById(R.id.mk_title)).getText().toString());
        amap.clickMarker(sdkMarker);
        assertEquals(Arrays.asList((Object) device), heard);

        MapPolyline route = new MapPolyline();
        route.setPoints(Arrays.asList(MapFragment2.createGeoPoint(30, 120), MapFragment2.createGeoPoint(31, 121)));
        map.addRoute(route);
        route.setPoints(Arrays.asList(MapFragment2.createGeoPoint(30, 120), MapFragment2.createGeoPoint(32, 122)));
        map.addRoute(route);
        assertEquals(1, amap.getPolylines().size());
        assertEquals(122.0, amap.getPolylines().get(0).getPoints().get(1).longitude, 1e-9);

        map.removeMarker(moved);
        assertEquals(1, amap.getMarkers().size());
        map.clearAll();
        assertEquals(0, amap.getMarkers().size());
        assertEquals(0, amap.getPolylines().size());
    }

    @Test
    public void cameraMovesAndStatusIsReported() throws InterruptedException {
        MapFragment2.setMapType(3, 1);
        MapFragment2 map = MapFragment2.newInstance();
        CameraUpdate request = new CameraUpdate();
        request.setTarget(MapFragment2.createGeoPoint(30, 120));
        request.setZoom(12);
        map.setMapStatus(request);
        map.setOnFMapStatusChangedListener(new MapController.MapStatusListener() {
            public void onStatusChanged(CameraUpdate status) {
                heard.add(status.getTarget().getLatitude());
                heard.add(status.getZoom());
            }
        });
        show(map);
        AMap amap = amap(map);
        assertEquals(30.0, amap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(12f, amap.getCameraPosition().zoom, 0);

        map.fitBounds(Arrays.asList(MapFragment2.createGeoPoint(30, 120), MapFragment2.createGeoPoint(31, 121)));
        settle();
        double lat = amap.getCameraPosition().target.latitude;
        assertTrue(lat > 30.4 && lat < 30.6);
        assertEquals(Arrays.asList((Object) lat, amap.getCameraPosition().zoom), heard);
        assertTrue(map.getMapStatus().getNortheast().getLatitude() > 31);
    }

    @Test
    public void locationListenerGetsThePhonesLocation() {
        Context app = RuntimeEnvironment.getApplication();
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MapFragment2.setMapType(3, 1);
        MapFragment2 map = MapFragment2.newInstance();
        map.setMyLocationEnabled(true);
        map.setOnFMyLocationListener(new MapController.MyLocationListener() {
            public void onLocation(GeoPoint point) {
                heard.add(point);
            }
        });
        show(map);
        assertEquals(1, heard.size());
        GeoPoint point = (GeoPoint) heard.get(0);
        assertEquals(30.25, point.getLatitude(), 1e-9);
        assertEquals(120.5, point.getLongitude(), 1e-9);
        assertNotNull(amap(map).getMyLocation());
    }
}
