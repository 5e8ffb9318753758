// Stand-in for Google Maps' map object (com.google.android.gms.maps.GoogleMap). No renderer: it
// keeps the markers, lines and camera it is given, and calls the listeners a map calls: loaded
// (on the main thread, once set), camera change (after every move), my-location change (Android's
// last known location, every two seconds while my-location is on), and marker and info-window
// click (clickMarker, clickInfoWindow: what a tap does).
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import maps.standin.MapModel;
import maps.standin.Viewport;

public final class GoogleMap extends MapModel<Marker, Polyline> {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Viewport.LocationFeed myLocationFeed;
    private Location myLocation;

    GoogleMap(MapFragment fragment) {
        super(fragment, 0, 0, 2);
        this.fragment = fragment;
    }

    @Override
    public float getMaxZoomLevel() {
        // This maximum is fixed, whereas Google Maps' maximum zoom depends on the map type and the
        // place shown.
        return 21;
    }

    @Override
    public float getMinZoomLevel() {
        return 2;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(new LatLng(targetLat, targetLng), zoom, tilt, bearing);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            fit(b.southwest.latitude, b.southwest.longitude, b.northeast.latitude, b.northeast.longitude,
                    update.padding);
        } else {
            CameraPosition p = update.position;
            moveTo(p.target.latitude, p.target.longitude, p.zoom, p.tilt, p.bearing);
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(getCameraPosition());
        }
    }

    /** Moves at once (nothing is drawn in between), then tells the callback it finished. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Projection getProjection() {
        double[] r = region();
        return new Projection(new VisibleRegion(new LatLngBounds(new LatLng(r[0], r[1]), new LatLng(r[2], r[3]))));
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    @Override
    protected View infoWindowFor(Object marker) {
        // Only getInfoWindow is asked, and a null from it stays null, unlike Google Maps, which
        // then asks getInfoContents and otherwise shows its default window.
        return infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow((Marker) marker);
    }

    @Override
    protected boolean markerClicked(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A tap on the marker's info window. */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** The callback runs on the main thread, after the caller's setup (no tiles to wait for). */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        return keepMarker(new Marker(markers, infoWindows, options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return keepLine(new Polyline(polylines, options));
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && myLocationFeed == null) {
            myLocationFeed = new Viewport.LocationFeed(fragment.getActivity(), 2000, new Viewport.LocationFeed.Listener() {
                @Override
                public void onFix(Location location) {
                    myLocation = location;
                    if (myLocationChangeListener != null) {
                        myLocationChangeListener.onMyLocationChange(location);
                    }
                }
            });
            myLocationFeed.start();
        } else if (!enabled && myLocationFeed != null) {
            myLocationFeed.stop();
            myLocationFeed = null;
        }
    }

    /**
     * With my-location turned off, this still returns the last fix kept, or null if none came,
     * unlike Google Maps, which throws IllegalStateException when the my-location layer is not
     * enabled.
     */
    public Location getMyLocation() {
        return myLocation;
    }
}
