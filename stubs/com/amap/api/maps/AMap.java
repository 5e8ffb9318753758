// Stand-in for AMap's map object (com.amap.api.maps.AMap). No renderer: it keeps the markers,
// lines, polygons, tile overlays and camera it is given, and calls the listeners a map calls:
// camera change (after every move), marker and info-window click (clickMarker, clickInfoWindow:
// what a tap does) and the location source (activated while my-location is on).
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

import maps.standin.MapModel;

public final class AMap extends MapModel<Marker, Polyline> {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
    private int mapType = MAP_TYPE_NORMAL;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;

    AMap(MapFragment fragment) {
        super(fragment, 39.908823, 116.39747, 10);
    }

    @Override
    public float getMaxZoomLevel() {
        return 20;
    }

    @Override
    public float getMinZoomLevel() {
        return 3;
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
            moveTo(update.target.latitude, update.target.longitude, update.zoom, Float.NaN, Float.NaN);
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(getCameraPosition());
            cameraChangeListener.onCameraChangeFinish(getCameraPosition());
        }
    }

    public Projection getProjection() {
        double[] r = region();
        return new Projection(new VisibleRegion(new LatLngBounds(new LatLng(r[0], r[1]), new LatLng(r[2], r[3]))));
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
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

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        return keepMarker(new Marker(markers, infoWindows, options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return keepLine(new Polyline(polylines, options));
    }

    /**
     * The polygon goes into no list of this map, so clear() never reaches it; AMap's addPolygon
     * puts it on the map until it is removed.
     */
    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options);
    }

    /**
     * Nothing here ever asks the provider for a tile, whereas AMap requests the tiles in view from
     * it.
     */
    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options);
        tileOverlays.add(overlay);
        return overlay;
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<TileOverlay>(tileOverlays);
    }

    /** Removes every marker, line, polygon and tile overlay. */
    public void clear() {
        markers.clear();
        polylines.clear();
        tileOverlays.clear();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * This and the next three calls, and setMyLocationStyle, are ignored here; AMap applies each
     * one to what it draws.
     */
    public void showBuildings(boolean show) {
    }

    public void showIndoorMap(boolean show) {
    }

    public void showMapText(boolean show) {
    }

    public void setMapTextZIndex(int zIndex) {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** On, the location source is activated and its fixes become the map's location. */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled && !myLocationEnabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            });
        } else if (locationSource != null && !enabled && myLocationEnabled) {
            locationSource.deactivate();
        }
        myLocationEnabled = enabled;
    }

    public Location getMyLocation() {
        return myLocation;
    }
}
