/*
 * Exercises MapFragment2, which hosts either an AMap-based or a Google map view as a child
 * fragment, chosen by the static map type set before newInstance. The helpers mount the fragment
 * in a bare activity and reach into its child fragments for the underlying map. The tests check
 * map type, visible tile overlays by z-index, the zoom limit and marker click delivery. The
 * mounted map follows later setMapType calls, so each test sets the type it needs first. Markers
 * sharing an id replace each other, and only the newest listener hears clicks.
 */
package com.fw.gps.yczx.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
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

@RunWith(RobolectricTestRunner.class)
public class MapFragment2Test {
    /**
     * Collects click callbacks and, in the Google test, the map from getMapAsync; JUnit makes a
     * fresh instance for each test, so the list starts empty.
     */
    private final List<Object> heard = new ArrayList<Object>();

    /** Puts the map into an activity's container as the screens do. */
    private MapFragment2 show(MapFragment2 map) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        // commit is asynchronous, so idling the main looper runs the transaction and the
        // fragment's view creation before show returns.
        activity.getFragmentManager().beginTransaction().replace(container.getId(), map).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    private static Fragment view(MapFragment2 map) {
        // The first child fragment is the map view that MapFragment2 chose.
        return map.getChildFragmentManager().getFragments().get(0);
    }

    private static AMap amap(MapFragment2 map) {
        return ((com.amap.api.maps.MapFragment) map.getChildFragmentManager()
                .findFragmentById(R.id.content)).getMap();
    }

    /**
     * Returns the z-indices of visible overlays only, sorted so that the order they were added in
     * does not matter.
     */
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
        // A null id leaves the marker's default id in place.
        if (id != null) {
            marker.setId(id);
        }
        marker.setPosition(MapFragment2.createGeoPoint(lat, lng));
        marker.setIcon(R.drawable.blue_dot);
        return marker;
    }

    private MapMarker heardMarker(String id, double lat) {
        MapMarker marker = marker(id, lat, 114.2);
        marker.setOnMarkerClickListener(new MapMarker.OnMarkerClickListener() {
            public void onMarkerClick(MapMarker clicked) {
                heard.add(clicked);
            }
        });
        return marker;
    }

    @Test
    public void mapTypePicksViewAndTiles() {
        // Set before newInstance so the fragment picks its view from it.
        MapFragment2.setMapType(4, 1);
        MapFragment2 map = show(MapFragment2.newInstance());
        AMap amap = amap(map);
        assertTrue(view(map) instanceof AmapMapView);
        assertEquals("Google", MapFragment2.getMapTypeName());
        // Under this type, createGeoPoint's coordinates read back unchanged as GCJ.
        assertEquals(30.0, MapFragment2.createGeoPoint(30, 120).getGcjLat(), 1e-9);
        assertEquals(4, amap.getMapType());
        assertTrue(Arrays.equals(new int[] {40, 50}, shownOverlayZ(amap)));

        // After satellite is switched on, four overlays exist, but only those at 40 and 50 are
        // shown.
        map.setSatellite(true);
        assertEquals(4, amap.getTileOverlays().size());
        assertTrue(Arrays.equals(new int[] {40, 50}, shownOverlayZ(amap)));

        // Changing the type swaps the shown overlays on the live fragment without a new one; here
        // points read back unchanged as WGS.
        MapFragment2.setMapType(5, 2);
        assertEquals("Tianditu", MapFragment2.getMapTypeName());
        assertEquals(30.0, MapFragment2.createGeoPoint(30, 120).getWgsLat(), 1e-9);
        assertTrue(Arrays.equals(new int[] {40, 40, 50, 60}, shownOverlayZ(amap)));

        // Type 3 shows no overlay and uses AMap's own layers: the second argument 2 gives
        // satellite and 1 gives normal.
        MapFragment2.setMapType(3, 2);
        assertEquals(AMap.MAP_TYPE_SATELLITE, amap.getMapType());
        assertEquals(0, shownOverlayZ(amap).length);
        MapFragment2.setMapType(3, 1);
        assertEquals(AMap.MAP_TYPE_NORMAL, amap.getMapType());

        // Zoom 25 is held to 20, both on the map and in the reported status.
        map.setZoom(25);
        assertEquals(20, amap.getCameraPosition().zoom, 0);
        assertEquals(20, map.getMapStatus().getZoom(), 0);
        map.addOrUpdateMarker(marker("d", 22.3, 114.2));
        MapMarker moved = heardMarker("d", 22.4);
        // Same id "d", so the marker is updated in place and the click reaches only moved's
        // listener.
        map.addOrUpdateMarker(moved);
        amap.clickMarker(amap.getMarkers().get(0));
        assertEquals(Arrays.asList((Object) moved), heard);
        ((AmapMapView) view(map)).clearAll();
        // After clearAll, setting the type again brings back the overlays at 40 and 50.
        MapFragment2.setMapType(4, 1);
        assertTrue(Arrays.equals(new int[] {40, 50}, shownOverlayZ(amap)));
    }

    @Test
    public void googleMapTakesTypeAndMarkerClicks() {
        MapFragment2.setMapType(2, 1);
        MapFragment2 map = MapFragment2.newInstance();
        MapMarker device = heardMarker("d", 22.3);
        // Added before the fragment is shown, so the marker has to be applied once the map is
        // ready.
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
        // Idling delivers the getMapAsync callback.
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the map leaves heard holding only marker clicks.
        GoogleMap google = (GoogleMap) heard.remove(0);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, google.getMapType());
        map.setSatellite(true);
        // Satellite on the Google view means the hybrid type.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, google.getMapType());
        google.clickMarker(google.getMarkers().get(0));
        MapMarker moved = heardMarker("d", 22.4);
        map.addOrUpdateMarker(moved);
        google.clickMarker(google.getMarkers().get(0));
        // The first click reached device, and the second, after the update, reached moved.
        assertEquals(Arrays.asList((Object) device, moved), heard);
    }
}
