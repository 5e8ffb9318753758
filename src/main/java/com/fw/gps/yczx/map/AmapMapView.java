/*
 * Wraps an AMap map inside a fragment and adapts it to the app's map controller interface. Callers
 * add, update, select and remove markers and routes, move the camera and switch base maps, and
 * they get camera, location, marker and info-window events back. Every coordinate sent to the map
 * is read from a GeoPoint in WGS or GCJ form, chosen by coordType, which setMapType sets for each
 * base map. Every coordinate coming back is wrapped in a GeoPoint tagged with that same type.
 * itemsById links caller ids to SDK objects and markersByMarker links SDK markers back to
 * MapMarker objects, so click callbacks can report the caller's objects. aMap exists only after
 * onActivityCreated, which replays the stored location flag and camera status; camera moves end in
 * a 100 ms debounced report of mapStatus to the status listener.
 */
package com.fw.gps.yczx.map;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapFragment;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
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
import com.fw.gps.util.Application;
import com.fw.gps.yczx.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AmapMapView extends BaseMapView implements MapController,
		AMap.OnCameraChangeListener, LocationSource, AMapLocationListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {
    /**
     * Application context from Application.getInstance. It is used for SDK initialisation, the
     * location client, the tile providers and the drawables of label markers.
     */
    private Context context;
    private AMap aMap;
    /**
     * Kept apart from the SDK so the flag can be applied once aMap exists (onActivityCreated) and
     * applied again in onResume after onPause turned it off.
     */
    private boolean myLocationEnabled;

    /**
     * The camera state last set or observed. setMapStatus replaces the object, while setZoom,
     * getMapStatus and onCameraChangeFinish change it in place, so a caller holding the returned
     * object sees later camera changes.
     */
    private CameraUpdate mapStatus = new CameraUpdate();

    private MapStatusListener mapStatusListener;
    private Timer refreshTimer;
    /**
     * Handler() with no looper binds to the thread that constructs this fragment. The Timer thread
     * in onCameraChangeFinish therefore posts here, and the status listener runs on that thread
     * with the shared mapStatus object itself.
     */
    private Handler mapStatusHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (Application.debuggable) {
                Log.i("MapView",
                        "GDMapView.OnFMapStatusChanged:"
                        + mapStatus.toString());
            }
            if (mapStatusListener != null)
                mapStatusListener.onStatusChanged(mapStatus);
        };
    };
    private MapLoadedListener mapLoadedListener;
    private MyLocationListener locationListener;
    private PopClickListener popClickListener;
    private GeocodeListener geocodeListener;
    private OnLocationChangedListener onLocationChangedListener;
    private MyLocationStyle myLocationStyle;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    private BitmapDescriptor customTexture;
    /**
     * Each tile source is a pair. The field without Cached is the overlay drawn on top, at zIndex
     * 50 or 60, and its Cached partner is drawn at zIndex 40 beneath it. setMapType creates both
     * at once and checks only the non-cached field before changing the visibility of both.
     */
    private TileOverlay googleStandardTiles, googleSatelliteTiles;
    private TileOverlay tdtStandardBaseTiles, tdtSatelliteBaseTiles;
    private TileOverlay tdtStandardMarkTiles, tdtSatelliteMarkTiles;
    private TileOverlay googleStandardCachedTiles, googleSatelliteCachedTiles;
    private TileOverlay tdtStandardBaseCachedTiles,
            tdtSatelliteBaseCachedTiles;
    private TileOverlay tdtStandardMarkCachedTiles,
            tdtSatelliteMarkCachedTiles;

    /**
     * Maps a caller id to its item, for both routes (MapPolyline) and markers (MapMarker).
     * getMapObject holds the SDK Polyline or Marker, or null for a route stored before the map
     * existed. A route id and a marker id must not match, because addRoute and addOrUpdateMarker
     * cast the looked-up item to their own type.
     */
    private ConcurrentMap<String, MapConstants> itemsById;

    /**
     * Only markers created in addOrUpdateMarker are added here. Updates reuse the SDK marker and
     * point its entry at the latest MapMarker object.
     */
    private ConcurrentMap<Marker, MapMarker> markersByMarker;

    /**
     * The marker whose info window is open. onCameraChange shows it again after every camera
     * change, addOrUpdateMarker selects it again after an update, and hideInfoWindow and
     * onInfoWindowClick clear it.
     */
    private Marker selectedMarker;

    private Marker myLocationMarker;
    /**
     * Set by setLocationTracking. When true, onLocationChanged creates or moves myLocationMarker
     * on each successful fix.
     */
    private boolean locationMarkerVisible;
	// Coordinate system of the shown map: 1 for the Tianditu tiles, 2 otherwise
	private int coordType;
	/**
	 * Opaque polygon covering the whole world. setMapType creates it once for category 4 or 5 and
	 * hides it for 1 and 3; clearAll drops it, so it is built again when needed.
	 */
	private Polygon mapMaskPolygon;

    /**
     * Runs before any view exists: it initialises the SDK with the application context. A
     * RemoteException from that is only printed, so construction still completes.
     */
    public AmapMapView() {
        new Handler() {
            public void handleMessage(Message msg) {
                try {
                    super.handleMessage(msg);
                    if (geocodeListener != null)
                        geocodeListener.onResult((String) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        };
        context = Application.getInstance();
        try {
            MapsInitializer.initialize(context);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        itemsById = new ConcurrentHashMap<String, MapConstants>();
        markersByMarker = new ConcurrentHashMap<Marker, MapMarker>();
    }

    /**
     * Renders a drawable into a new bitmap of its intrinsic size, for use as a marker icon. An
     * opaque drawable gets RGB_565 (2 bytes per pixel); any other gets ARGB_8888 so transparency
     * survives. The drawable needs a positive intrinsic width and height, because
     * Bitmap.createBitmap throws IllegalArgumentException for a size of 0 or less. setBounds is
     * needed before draw, or the drawable would paint into its old bounds.
     */
    static Bitmap drawableToBitmap(Drawable drawable) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                        : Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    public static AmapMapView create() {
        return new AmapMapView();
    }

    /**
     * Opens the info window of the SDK marker stored for this id and closes the one shown before.
     * Nothing changes if the id is unknown or its object is not exactly a Marker; getClass is
     * compared, so a subclass would not match. If the marker has no title, the info window adapter
     * gives it no custom view.
     */
    @Override
    public void selectMarker(MapMarker marker) {
        MapConstants item = itemsById.get(marker.getId());
        if (item != null && item.getMapObject() != null
                && item.getMapObject().getClass() == Marker.class) {
            Marker sdkMarker = (Marker) item.getMapObject();
            if (selectedMarker != null && selectedMarker != sdkMarker) {
                selectedMarker.hideInfoWindow();
            }
            selectedMarker = sdkMarker;
            selectedMarker.showInfoWindow();
        }
    }

    /**
     * LocationSource callback that the SDK makes when the my-location layer is turned on. The
     * SDK's listener is stored for onLocationChanged to feed. A location client is started only if
     * none is running, so a repeated call just replaces the listener.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        onLocationChangedListener = listener;
        if (locationClient == null) {
            if (myLocationStyle == null) {
                myLocationStyle = new MyLocationStyle();
                // The style is built once and kept in myLocationStyle. onResume clears it, so the
                // activate that follows a resume applies it to aMap again.
                myLocationStyle
                        .myLocationType(5);
                myLocationStyle
                        .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.blue_dot));
                // Location layer interval in milliseconds: 2000 means one update every two
                // seconds.
                myLocationStyle.interval(2000);
                myLocationStyle.showMyLocation(true);
                aMap.setMyLocationStyle(myLocationStyle);
            }
            // If the client constructor throws, locationClient stays null and the next activate
            // tries again. If a later step throws, the client remains set and activate skips this
            // block until deactivate clears it.
            try {
                locationClient = new AMapLocationClient(context);
                locationOption = new AMapLocationClientOption();
                // Fixes from this client arrive in onLocationChanged.
                locationClient.setLocationListener(this);
                locationOption
                        .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the SDK marker from the map and drops it from both lookup maps. Only an item whose
     * object is exactly a Marker is handled, so a route id passed in here leaves its polyline in
     * place.
     */
    @Override
    public void removeMarker(MapMarker marker) {
        MapConstants item = itemsById.get(marker.getId());
        if (item != null && item.getMapObject() != null
                && item.getMapObject().getClass() == Marker.class) {
            Marker sdkMarker = (Marker) item.getMapObject();
            sdkMarker.remove();
            markersByMarker.remove(sdkMarker);
            itemsById.remove(marker.getId());
        }
    }

    /**
     * Clamps the requested zoom to the SDK's range before moving. For example, with a maximum of
     * 19 a request for 22 becomes 19. The camera keeps its current target. If the clamped value
     * already equals the current zoom, neither the camera nor mapStatus changes.
     */
    @Override
    public void setZoom(float zoom) {
        if (zoom > aMap.getMaxZoomLevel()) {
            zoom = aMap.getMaxZoomLevel();
        } else if (zoom < aMap.getMinZoomLevel()) {
            zoom = aMap.getMinZoomLevel();
        }
        if (zoom != aMap.getCameraPosition().zoom) {
            aMap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(
                            aMap.getCameraPosition().target,
                            zoom));
            mapStatus.setZoom(zoom);
        }
    }

    /**
     * Stores the status and, once the map exists, moves the camera by the first case that applies.
     * Both corners given means fit those bounds with no padding; a target and a zoom above 0 means
     * centre and zoom; a target alone means centre only; a zoom alone means zoom about the current
     * centre. For example, a status with a target and zoom 0 recentres without changing zoom. With
     * no map yet, onActivityCreated applies the stored status later.
     */
    @Override
    public void setMapStatus(CameraUpdate status) {
        if (Application.debuggable)
            Log.i("MapView", "GDMapView.setMapStatus:" + status.toString());
        mapStatus = status;
        if (aMap != null) {
            // The camera listener is removed for the moves below and set again afterwards, so
            // change callbacks that arrive while it is removed do not rewrite mapStatus during the
            // move.
            aMap.setOnCameraChangeListener(null);
            if (status.getNortheast() != null && status.getSouthwest() != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // coordType 1 (Tianditu tiles) reads the WGS values and any other value reads GCJ,
                // including 0 before setMapType has run.
                double neLat = coordType == 1 ? status.getNortheast().getWgsLat() : status.getNortheast().getGcjLat();
                double neLng = coordType == 1 ? status.getNortheast().getWgsLng() : status.getNortheast().getGcjLng();
                builder.include(new LatLng(neLat, neLng));
                double swLat = coordType == 1 ? status.getSouthwest().getWgsLat() : status.getSouthwest().getGcjLat();
                double swLng = coordType == 1 ? status.getSouthwest().getWgsLng() : status.getSouthwest().getGcjLng();
                builder.include(new LatLng(swLat,swLng));
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
            } else if (status.getTarget() != null && status.getZoom() > 0f) {
                double lat = coordType == 1 ? status.getTarget().getWgsLat() : status.getTarget().getGcjLat();
                double lng = coordType == 1 ? status.getTarget().getWgsLng() : status.getTarget().getGcjLng();
                aMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(new LatLng(lat,lng), status.getZoom()));
            } else if (status.getTarget() != null) {
                double lat = coordType == 1 ? status.getTarget().getWgsLat() : status.getTarget().getGcjLat();
                double lng = coordType == 1 ? status.getTarget().getWgsLng() : status.getTarget().getGcjLng();
                aMap.moveCamera(CameraUpdateFactory
                        .newLatLng(new LatLng(lat,lng)));
            } else if (status.getZoom() > 0f) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        aMap.getCameraPosition().target,
                        status.getZoom()));
            }
            aMap.setOnCameraChangeListener(this);
        }
    }

    /**
     * Called by the SDK when the location layer is turned off, and by onPause. It stops and
     * destroys any running client and clears the SDK listener, so onLocationChanged forwards
     * nothing until activate runs again.
     */
    @Override
    public void deactivate() {
        onLocationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Draws the route as a new polyline, after removing the one previously stored under the same
     * id, so calling it again redraws the route rather than adding a copy. Points are taken in the
     * coordinate form chosen by coordType.
     */
    @Override
    public void addRoute(MapPolyline route) {
        if (aMap != null) {
            Polyline line = null;
            MapPolyline old = (MapPolyline) itemsById
                    .get(route.getId());
            if (old != null && old.getMapObject() != null) {
                ((Polyline) old.getMapObject()).remove();
            }
            PolylineOptions options = new PolylineOptions();
            for (int i = 0; i < route.getPoints().size(); i++) {
                double lat = coordType == 1 ? route.getPoints().get(i).getWgsLat() : route.getPoints().get(i).getGcjLat();
                double lng = coordType == 1 ? route.getPoints().get(i).getWgsLng() : route.getPoints().get(i).getGcjLng();
                options.add(new LatLng(lat,lng));
            }
            // A dotted route uses a texture loaded once, shared by all dotted routes and recycled
            // in onDestroy, with a fixed width of 32. A solid route uses its own colour and width.
            if (route.isDotted()) {
                if (customTexture == null) {
                    customTexture = BitmapDescriptorFactory
                            .fromResource(R.drawable.custtexture);
                }
                options.setDottedLine(true);// 设置绘制成虚线
                options.setCustomTexture(customTexture);
                options.width(32);
            } else {
                options.color(route.getColor());
                options.width(route.getWidth());
            }
            // zIndex 100 puts routes above the tile overlays (40 to 60), the mask (1) and the
            // location marker (80), and below caller markers (200).
            options.zIndex(100);
            line = aMap.addPolyline(options);
            route.setMapObject(line);
        }
        // The route is stored even when the map does not exist yet. Its map object then stays
        // null, and a later addRoute finds nothing to remove.
        itemsById.put(route.getId(), route);
    }

    @Override
    public void clearAll() {
        // Clears every object on the map, including tile overlays, the mask polygon and the
        // location marker, as well as both lookup maps. Their fields are dropped, so setMapType
        // and the next location fix make them again.
        if (aMap != null) {
            aMap.clear();
            googleStandardTiles = googleSatelliteTiles = tdtStandardBaseTiles = tdtSatelliteBaseTiles = null;
            tdtStandardMarkTiles = tdtSatelliteMarkTiles = null;
            mapMaskPolygon = null;
            myLocationMarker = null;
        }
        // Both maps are emptied even without a map, so later addOrUpdateMarker calls create new
        // SDK markers instead of updating removed ones.
        itemsById.clear();
        markersByMarker.clear();
    }

    /**
     * Turning tracking on only sets the flag, and the marker appears with the next successful fix.
     * Turning it off removes the marker at once.
     */
    @Override
    public void setLocationTracking(boolean show) {
        locationMarkerVisible = show;
        if (!show && myLocationMarker != null) {
            myLocationMarker.remove();
            myLocationMarker = null;
        }
    }

    /**
     * Fills in any missing target or corner from the live camera and visible region, tagging the
     * points with the current coordinate type. If all three are already set, the stored values are
     * returned as they are, so they reflect the last camera stop or setMapStatus call. Without a
     * map, the stored status is returned unchanged.
     */
    @Override
    public CameraUpdate getMapStatus() {
        if (aMap != null) {
            if (mapStatus == null) mapStatus = new CameraUpdate();
            if (mapStatus.getTarget() == null
                    || mapStatus.getNortheast() == null || mapStatus.getSouthwest() == null) {
                GeoPoint northeast = new GeoPoint(coordType == 1 ? 1 : 2, 
                		aMap.getProjection().getVisibleRegion().latLngBounds.northeast.latitude, 
                		aMap.getProjection().getVisibleRegion().latLngBounds.northeast.longitude);
                GeoPoint southwest = new GeoPoint(coordType == 1 ? 1 : 2, 
                		aMap.getProjection().getVisibleRegion().latLngBounds.southwest.latitude, 
                		aMap.getProjection().getVisibleRegion().latLngBounds.southwest.longitude);
                GeoPoint center = new GeoPoint(coordType == 1 ? 1 : 2, 
                		aMap.getCameraPosition().target.latitude, 
                		aMap.getCameraPosition().target.longitude);
                mapStatus.setZoom(aMap.getCameraPosition().zoom);
                mapStatus.setTarget(center);
                mapStatus.setNortheast(northeast);
                mapStatus.setSouthwest(southwest);
            }
        }
        return mapStatus;
    }

    /**
     * Reads aMap directly, so this and getMinZoomLevel may only be called after onActivityCreated.
     */
    @Override
    public float getMaxZoomLevel() {
        return aMap.getMaxZoomLevel();
    }

    @Override
    public float getMinZoomLevel() {
        return aMap.getMinZoomLevel();
    }

    /**
     * Moves the camera so every point fits, with 100 pixels of padding. The list must hold at
     * least two points; one point or an empty list leaves the camera where it is.
     */
    @Override
    public void fitBounds(List<GeoPoint> points) {
        if (aMap != null && points.size() >= 2) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                double lat = coordType == 1 ? points.get(i).getWgsLat() : points.get(i).getGcjLat();
                double lng = coordType == 1 ? points.get(i).getWgsLng() : points.get(i).getGcjLng();
                builder.include(new LatLng(lat,lng));
            }
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
        }
    }

    /**
     * Creates the SDK marker for a new id, or updates the existing one in place. Both paths record
     * the latest MapMarker under the SDK marker and id, remember the icon resource, and open the
     * info window again if this marker was selected. Nothing is stored when the map does not exist
     * yet.
     */
    @Override
    public void addOrUpdateMarker(MapMarker mapMarker) {
        if (aMap != null) {
            Marker marker;
            MapMarker old = (MapMarker) itemsById
                    .get(mapMarker.getId());
            // An id seen before that has a live SDK marker is updated rather than recreated. This
            // keeps the marker's identity, so selectedMarker and markersByMarker keys stay valid.
            if (old != null && old.getMapObject() != null) {
                marker = (Marker) old.getMapObject();
                if (mapMarker.getType() == MapConstants.TYPE_ICON_CENTER
                        || mapMarker.getType() == MapConstants.TYPE_ICON_BOTTOM) {
                    // The icon bitmap is rebuilt only when the icon resource differs from the one
                    // recorded on the previous MapMarker, so a position-only update skips the
                    // drawing work.
                    if (mapMarker.getIconRes() != old.getLastIconRes()) {
                        marker.setIcon(BitmapDescriptorFactory
                                .fromBitmap(drawableToBitmap(getResources()
                                        .getDrawable(mapMarker.getIconRes()))));
                    }
                    if (mapMarker.getDirection() != -1) {
                        // Direction is in degrees and -1 means keep the current rotation. The
                        // angle is mirrored: direction 90 gives 270, and direction 0 gives (360 -
                        // 0) % 360 = 0. On the update path this applies to both icon types; on
                        // creation only TYPE_ICON_CENTER is rotated.
                        marker.setRotateAngle((360 - mapMarker.getDirection()) % 360);
                    }
                } else if (mapMarker.getType() == MapConstants.TYPE_LABEL_CENTER || mapMarker.getType() == MapConstants.TYPE_LABEL_BOTTOM) {
                    // Label markers keep the view inflated when they were created. Only its icon
                    // image is swapped, and the view is rendered again into the marker's bitmap.
                    if (mapMarker.getIconRes() != old.getLastIconRes()) {
                        View view = old.getView();
                        ImageView icon = (ImageView) view
                                .findViewById(R.id.ig_icon);
                        icon.setImageResource(mapMarker.getIconRes());
                        marker.setIcon(BitmapDescriptorFactory.fromView(view));
                    }
                    // The new MapMarker takes over the old view, so the next update can still find
                    // R.id.ig_icon in it.
                    mapMarker.setView(old.getView());
                }
                // An empty or null title leaves the previous title on the marker rather than
                // clearing it.
                if (mapMarker.getTitle() != null && mapMarker.getTitle().length() > 0) {
                    marker.setTitle(mapMarker.getTitle());
                }
                double lat = coordType == 1 ? mapMarker.getPosition().getWgsLat() : mapMarker.getPosition().getGcjLat();
                double lng = coordType == 1 ? mapMarker.getPosition().getWgsLng() : mapMarker.getPosition().getGcjLng();
                marker.setPosition(new LatLng(lat, lng));
                // The entry for this SDK marker now points to the newest MapMarker, so click
                // callbacks report the caller's latest object.
                markersByMarker.put(marker, mapMarker);
                mapMarker.setMapObject(marker);
            } else {
                MarkerOptions options = new MarkerOptions();
                double lat = coordType == 1 ? mapMarker.getPosition().getWgsLat() : mapMarker.getPosition().getGcjLat();
                double lng = coordType == 1 ? mapMarker.getPosition().getWgsLng() : mapMarker.getPosition().getGcjLng();
                options.position(new LatLng(lat, lng));
                // Icon types anchor the bitmap at its centre (0.5, 0.5) or at its bottom middle
                // (0.5, 1.0), so the position falls on that point of the icon.
                if (mapMarker.getType() == MapConstants.TYPE_ICON_CENTER) {
                    options.icon(BitmapDescriptorFactory
                            .fromBitmap(drawableToBitmap(getResources()
                                    .getDrawable(mapMarker.getIconRes()))))
                            .anchor(0.5f, 0.5f);
                    if (mapMarker.getDirection() != -1) {
                        options.rotateAngle((360 - mapMarker.getDirection()) % 360);
                    }
                } else if (mapMarker.getType() == MapConstants.TYPE_ICON_BOTTOM) {
                    options.icon(BitmapDescriptorFactory
                            .fromBitmap(drawableToBitmap(getResources()
                                    .getDrawable(mapMarker.getIconRes()))))
                            .anchor(0.5f, 1.0f);
                } else if (mapMarker.getType() == MapConstants.TYPE_LABEL_CENTER) {
                    // Label types inflate marker_view with the icon and label text, and render the
                    // whole view as the marker bitmap. The view is kept on the MapMarker for later
                    // icon swaps.
                    View view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.marker_view, null);
                    TextView title = (TextView) view.findViewById(R.id.title);
                    ImageView icon = (ImageView) view
                            .findViewById(R.id.ig_icon);
                    Drawable drawable = context.getResources()
                            .getDrawable(mapMarker.getIconRes());
                    icon.setImageDrawable(drawable);
                    title.setText(mapMarker.getLabel());
                    mapMarker.setView(view);
                    // The horizontal anchor is half the drawable's width divided by the view's
                    // width. For example, a 40 px icon in a 200 px view gives 20 / 200 = 0.1,
                    // which places the position 20 px from the view's left edge.
                    options.icon(
                            BitmapDescriptorFactory.fromView(view))
                            .anchor((float) (drawable.getIntrinsicWidth() / 2.0 / view
                                            .getWidth()), 0.5f);
                    // The info window is shifted by half the icon width minus half the view width.
                    // With the same numbers, 20 - 100 = -80 px.
                    options.setInfoWindowOffset(drawable.getIntrinsicWidth() / 2 - view.getWidth() / 2, 0);
                }  else if (mapMarker.getType() == MapConstants.TYPE_LABEL_BOTTOM) {
                    View view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.marker_view, null);
                    TextView title = (TextView) view.findViewById(R.id.title);
                    ImageView icon = (ImageView) view
                            .findViewById(R.id.ig_icon);
                    Drawable drawable = context.getResources()
                            .getDrawable(mapMarker.getIconRes());
                    icon.setImageDrawable(drawable);
                    title.setText(mapMarker.getLabel());
                    mapMarker.setView(view);
                    options.icon(
                            BitmapDescriptorFactory.fromView(view))
                            .anchor((float) (drawable.getIntrinsicWidth() / 2.0 / view
                                            .getWidth()), 1.0f);
                    options.setInfoWindowOffset(drawable.getIntrinsicWidth() / 2 - view.getWidth() / 2, 0);
                }
                if (mapMarker.getTitle() != null && mapMarker.getTitle().length() > 0) {
                    options.title(mapMarker.getTitle());
                }
                // zIndex 200 keeps caller markers above routes (100) and the location marker (80).
                options.zIndex(200);
                marker = aMap.addMarker(options);
                markersByMarker.put(marker, mapMarker);
                mapMarker.setMapObject(marker);
            }
            // Recorded so the next update can tell whether the icon resource changed.
            mapMarker.setLastIconRes(mapMarker.getIconRes());
            itemsById.put(mapMarker.getId(), mapMarker);
            // If the updated marker was the selected one, its info window is shown again with the
            // new title and position.
            if (selectedMarker == mapMarker.getMapObject()) {
                selectMarker(mapMarker);
            }
        }
    }

    /**
     * Clearing the selection also stops onCameraChange from opening the window again.
     */
    @Override
    public void hideInfoWindow() {
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker = null;
        }
    }

    /**
     * Switches the base map by category. Categories 1 and 3 use the SDK's own map in GCJ, with
     * every overlay and the mask hidden. Category 4 uses the google* tile pairs in GCJ. Category 5
     * uses the tdt* base and mark pairs in WGS. Any other category changes nothing. Tile pairs are
     * created on first use and afterwards only shown or hidden. Only mapTypeId 1 (standard) and 2
     * (satellite) pick a layer; any other id leaves that part as it was.
     */
    @Override
    public void setMapType(int mapCategory, int mapTypeId) {
        if (aMap != null) {
        	if(mapCategory == 3 || mapCategory == 1){ // 1 (AMap chosen at login) is AMap's own map too
        	    coordType = 2;
                aMap.getUiSettings().setLogoBottomMargin(0);
                aMap.showBuildings(true);
                aMap.showIndoorMap(false);
                aMap.showMapText(true);
        	    // Every overlay pair that has been created is hidden, so only the SDK's own map
        	    // shows.
        	    if(mapMaskPolygon != null){
        	    	mapMaskPolygon.setVisible(false);
        	    }
                if (googleStandardTiles != null) {
                    googleStandardTiles.setVisible(false);
                    googleStandardCachedTiles.setVisible(false);
                }
                if (googleSatelliteTiles != null) {
                    googleSatelliteTiles.setVisible(false);
                    googleSatelliteCachedTiles.setVisible(false);
                }
                if (tdtStandardBaseTiles != null) {
                    tdtStandardBaseTiles.setVisible(false);
                    tdtStandardBaseCachedTiles.setVisible(false);
                }
                if (tdtStandardMarkTiles != null) {
                    tdtStandardMarkTiles.setVisible(false);
                    tdtStandardMarkCachedTiles.setVisible(false);
                }
                if (tdtSatelliteBaseTiles != null) {
                    tdtSatelliteBaseTiles.setVisible(false);
                    tdtSatelliteBaseCachedTiles.setVisible(false);
                }
                if (tdtSatelliteMarkTiles != null) {
                    tdtSatelliteMarkTiles.setVisible(false);
                    tdtSatelliteMarkCachedTiles.setVisible(false);
                }
        	    // mapTypeId values other than 1 and 2 keep the SDK's current map type.
        	    if(mapTypeId == 2){
        	        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        	    }else if(mapTypeId == 1){
        	        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        	    }
        	}else if(mapCategory == 4){
        	    // Tile overlays are drawn in the SDK's GCJ form, matching coordType 2.
        	    coordType = 2;
        	    // Opaque polygon that hides the built-in map below the tile overlays
        	    if(mapMaskPolygon == null){
        	    	PolygonOptions options = new PolygonOptions();
        	    	options.zIndex(1).visible(false).fillColor(0xfffbf8f3).strokeWidth(0);
        	    	options.add(new LatLng(-90F, -180F, false));
        	    	options.add(new LatLng(-90F, 180F, false));
        	    	options.add(new LatLng(90F, 180F, false));
        	    	options.add(new LatLng(90F, -180F, false));
        	    	mapMaskPolygon  = aMap.addPolygon(options);
        	    }
        	    // The mask at zIndex 1 covers the SDK's own map, and the tile overlays at 40 and
        	    // above draw over the mask.
        	    mapMaskPolygon.setVisible(true);
                // The SDK's buildings, indoor maps and text are turned off, so only the tile
                // overlays give map content.
                aMap.getUiSettings().setLogoBottomMargin(-50);
                aMap.showBuildings(false);
                aMap.showIndoorMap(false);
                aMap.showMapText(false);
        	    aMap.setMapType(4);
                // The tdt* pairs belong to category 5 and are hidden here.
                if (tdtStandardBaseTiles != null) {
                    tdtStandardBaseTiles.setVisible(false);
                    tdtStandardBaseCachedTiles.setVisible(false);
                }
                if (tdtStandardMarkTiles != null) {
                    tdtStandardMarkTiles.setVisible(false);
                    tdtStandardMarkCachedTiles.setVisible(false);
                }
                if (tdtSatelliteBaseTiles != null) {
                    tdtSatelliteBaseTiles.setVisible(false);
                    tdtSatelliteBaseCachedTiles.setVisible(false);
                }
                if (tdtSatelliteMarkTiles != null) {
                    tdtSatelliteMarkTiles.setVisible(false);
                    tdtSatelliteMarkCachedTiles.setVisible(false);
                }
        	    if(mapTypeId == 1){
        	        if (googleSatelliteTiles != null) {
        	            googleSatelliteTiles.setVisible(false);
        	            googleSatelliteCachedTiles.setVisible(false);
        	        }
        	        if (googleStandardTiles != null) {
        	        	googleStandardTiles.setVisible(true);    
        	        	googleStandardCachedTiles.setVisible(true);
                    }else{
                        // The pair shares the cache name and URL and differs only in the
                        // provider's last argument and zIndex, so the overlay at 50 draws over its
                        // Cached partner at 40.
                        googleStandardCachedTiles = aMap
                                .addTileOverlay(new TileOverlayOptions()
                                        .zIndex(40).tileProvider(
                                                new CachedTileProvider(context,
                                                        "googlestandard",
                                                        MapController.TILE_URL_ROADMAP,
                                                        4,true)));
                        googleStandardTiles = aMap
                                .addTileOverlay(new TileOverlayOptions()
                                        .zIndex(50).tileProvider(
                                                new CachedTileProvider(context,
                                                        "googlestandard",
                                                        MapController.TILE_URL_ROADMAP,
                                                        4,false)));
                    }
        	    }else if(mapTypeId == 2){
        	        if (googleStandardTiles != null) {
        	        	googleStandardTiles.setVisible(false);
        	        	googleStandardCachedTiles.setVisible(false);
        	        }
        	        if (googleSatelliteTiles != null) {
        	        	googleSatelliteTiles.setVisible(true);
        	        	googleSatelliteCachedTiles.setVisible(true);
        	        }else{
        	        	googleSatelliteCachedTiles = aMap
                                .addTileOverlay(new TileOverlayOptions()
                                        .zIndex(40).tileProvider(
                                                new CachedTileProvider(context,
                                                        "googlesatelite",
                                                        MapController.TILE_URL_HYBRID,
                                                        4,true)));
        	        	googleSatelliteTiles = aMap
                                .addTileOverlay(new TileOverlayOptions()
                                        .zIndex(50).tileProvider(
                                                new CachedTileProvider(context,
                                                        "googlesatelite",
                                                        MapController.TILE_URL_HYBRID,
                                                        4,false)));
        	        }
        	    }
        	}else if(mapCategory == 5){
        	    // Tianditu tiles use WGS, so every later coordinate read and every reported
        	    // GeoPoint is taken in WGS form.
        	    coordType = 1;
                if(mapMaskPolygon == null){
                	PolygonOptions options = new PolygonOptions();
                	options.zIndex(1).visible(false).fillColor(0xfffbf8f3).strokeWidth(0);
                	options.add(new LatLng(-90F, -180F, false));
                	options.add(new LatLng(-90F, 180F, false));
                	options.add(new LatLng(90F, 180F, false));
                	options.add(new LatLng(90F, -180F, false));
                	mapMaskPolygon  = aMap.addPolygon(options);
                }
                mapMaskPolygon.setVisible(true);
                aMap.getUiSettings().setLogoBottomMargin(-50);
                aMap.showBuildings(false);
                aMap.showIndoorMap(false);
                aMap.showMapText(false);
        	    aMap.setMapType(4);
				// The google* pairs belong to category 4 and are hidden here.
				if (googleStandardTiles != null) {
                    googleStandardTiles.setVisible(false);
                    googleStandardCachedTiles.setVisible(false);
                }
                if (googleSatelliteTiles != null) {
                    googleSatelliteTiles.setVisible(false);
                    googleSatelliteCachedTiles.setVisible(false);
                }
        	    if(mapTypeId == 2){
        	        if (tdtStandardBaseTiles != null) {
        	            tdtStandardBaseTiles.setVisible(false);
        	            tdtStandardBaseCachedTiles.setVisible(false);
                    }
        	        if (tdtStandardMarkTiles != null) {
                        tdtStandardMarkTiles.setVisible(false);
                        tdtStandardMarkCachedTiles.setVisible(false);
                    }
        	        // The base and mark layers are shown only as a set. If either of the two
        	        // non-cached fields is missing, all four overlays are created again.
        	        if (tdtSatelliteBaseTiles != null && tdtSatelliteMarkTiles != null) {
        	            tdtSatelliteBaseTiles.setVisible(true);
        	            tdtSatelliteBaseCachedTiles.setVisible(true);
        	            tdtSatelliteMarkTiles.setVisible(true);
        	            tdtSatelliteMarkCachedTiles.setVisible(true);
                    }else{
                    	tdtSatelliteBaseCachedTiles = aMap
                                .addTileOverlay(new TileOverlayOptions()
                                        .zIndex(40).tileProvider(
                                                new CachedTileProvider(context,
                                                        "tdtsatelitebase",
                                                        "https://t{$s}.tianditu.gov.cn/img_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=img&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILECOL=%d&TILEROW=%d&TILEMATRIX=%d&tk=YOUR_TIANDITU_KEY",
                                                        8, true)));
                    	tdtSatelliteMarkCachedTiles = aMap
                                .addTileOverlay(new TileOverlayOptions()
                                        .zIndex(40).tileProvider(
                                                new CachedTileProvider(context,
                                                        "tdtsatelitemark",
                                                        "https://t{$s}.tianditu.gov.cn/cia_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=cia&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILECOL=%d&TILEROW=%d&TILEMATRIX=%d&tk=YOUR_TIANDITU_KEY",
                                                        8, true)));
        	        	// Imagery draws at 50 and its annotation layer at 60, so labels sit above
        	        	// the imagery. Both cached layers share zIndex 40 beneath them.
        	        	tdtSatelliteBaseTiles = aMap
                                .addTileOverlay(new TileOverlayOptions()
                                        .zIndex(50).tileProvider(
                                                new CachedTileProvider(context,
                                                        "tdtsatelitebase",
                                                        "https://t{$s}.tianditu.gov.cn/img_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=img&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILECOL=%d&TILEROW=%d&TILEMATRIX=%d&tk=YOUR_TIANDITU_KEY",
                                                        8, false)));
        	        	tdtSatelliteMarkTiles = aMap
                                .addTileOverlay(new TileOverlayOptions()
                                        .zIndex(60).tileProvider(
                                                new CachedTileProvider(context,
                                                        "tdtsatelitemark",
                                                        "https://t{$s}.tianditu.gov.cn/cia_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=cia&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILECOL=%d&TILEROW=%d&TILEMATRIX=%d&tk=YOUR_TIANDITU_KEY",
                                                        8, false)));
        	        }
        	    }else if(mapTypeId == 1){
        	        if (tdtSatelliteBaseTiles != null) {
        	            tdtSatelliteBaseTiles.setVisible(false);
        	            tdtSatelliteBaseCachedTiles.setVisible(false);
                    }
        	        if (tdtSatelliteMarkTiles != null) {
        	            tdtSatelliteMarkTiles.setVisible(false);
        	            tdtSatelliteMarkCachedTiles.setVisible(false);
                    }
					// Same as the satellite case, using the vec base layer at 50 and the cva
					// annotation layer at 60.
					if (tdtStandardBaseTiles != null && tdtStandardMarkTiles != null) {
						tdtStandardBaseTiles.setVisible(true);
						tdtStandardBaseCachedTiles.setVisible(true);
						tdtStandardMarkTiles.setVisible(true);
						tdtStandardMarkCachedTiles.setVisible(true);
                    }else{
                    	tdtStandardBaseCachedTiles = aMap
                                .addTileOverlay(new TileOverlayOptions()
                                        .zIndex(40).tileProvider(
                                                new CachedTileProvider(context,
                                                        "tdtstandardbase",
                                                        "https://t{$s}.tianditu.gov.cn/vec_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=vec&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILECOL=%d&TILEROW=%d&TILEMATRIX=%d&tk=YOUR_TIANDITU_KEY",
                                                        8, true)));
                    	tdtStandardMarkCachedTiles = aMap
                                .addTileOverlay(new TileOverlayOptions()
                                        .zIndex(40).tileProvider(
                                                new CachedTileProvider(context,
                                                        "tdtstandardmark",
                                                        "https://t{$s}.tianditu.gov.cn/cva_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=cva&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILECOL=%d&TILEROW=%d&TILEMATRIX=%d&tk=YOUR_TIANDITU_KEY",
                                                        8, true)));
        	        	tdtStandardBaseTiles = aMap
                                .addTileOverlay(new TileOverlayOptions()
                                        .zIndex(50).tileProvider(
                                                new CachedTileProvider(context,
                                                        "tdtstandardbase",
                                                        "https://t{$s}.tianditu.gov.cn/vec_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=vec&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILECOL=%d&TILEROW=%d&TILEMATRIX=%d&tk=YOUR_TIANDITU_KEY",
                                                        8, false)));
        	        	tdtStandardMarkTiles = aMap
                                .addTileOverlay(new TileOverlayOptions()
                                        .zIndex(60).tileProvider(
                                                new CachedTileProvider(context,
                                                        "tdtstandardmark",
                                                        "https://t{$s}.tianditu.gov.cn/cva_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=cva&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILECOL=%d&TILEROW=%d&TILEMATRIX=%d&tk=YOUR_TIANDITU_KEY",
                                                        8, false)));
					}
				}
        	}
        }
    }

    /**
     * Puts a new MapFragment into R.id.content and takes its AMap, sets up the info window
     * adapter, the listeners and the UI controls, and sets this object as location source. It then
     * applies the location flag and status stored before the map existed, and only after that
     * notifies the loaded listener.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MapFragment fragment = new MapFragment();
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.content, fragment);
		transaction.commit();

		// getMap is called right after commit, which is not executed at once. Every later use of
		// aMap depends on the value returned here.
		aMap = fragment.getMap();

		aMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
		aMap.setOnCameraChangeListener(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setLocationSource(this);
        aMap.setMapTextZIndex(3);
        
        // Calls to setMyLocationEnabled and setMapStatus made before this point only stored their
        // values; they take effect here.
        setMyLocationEnabled(myLocationEnabled);
        if (mapStatus != null) {
            setMapStatus(mapStatus);
        }
        // The loaded listener fires after the stored status has been applied, so it can read or
        // override the camera.
        if (mapLoadedListener != null)
            mapLoadedListener.onLoaded();
    }

    /**
     * Called while the camera moves. The compass is shown only while the map is rotated, the
     * location marker turns with the bearing, and the selected info window is shown again so it
     * follows its marker.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (cameraPosition.bearing != 0) {
            aMap.getUiSettings().setCompassEnabled(true);
        } else {
            aMap.getUiSettings().setCompassEnabled(false);
        }
        if (myLocationMarker != null) {
            myLocationMarker.setRotateAngle(cameraPosition.bearing);
        }
        if (selectedMarker != null) {
            selectedMarker.showInfoWindow();
        }
    }

    /**
     * Records the new camera target, zoom and visible corners in mapStatus, then schedules a
     * report 100 ms later. Each camera stop cancels the pending timer, so only the last of a burst
     * is reported. For example, stops at 0 ms and 60 ms give a single message at about 160 ms.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        GeoPoint northeast = new GeoPoint(coordType == 1 ? 1 : 2, 
        		aMap.getProjection().getVisibleRegion().latLngBounds.northeast.latitude,
				aMap.getProjection().getVisibleRegion().latLngBounds.northeast.longitude);
        GeoPoint southwest = new GeoPoint(coordType == 1 ? 1 : 2, 
        		aMap.getProjection().getVisibleRegion().latLngBounds.southwest.latitude,
				aMap.getProjection().getVisibleRegion().latLngBounds.southwest.longitude);
        GeoPoint center = new GeoPoint(coordType == 1 ? 1 : 2, 
        		cameraPosition.target.latitude,
        		cameraPosition.target.longitude);
        mapStatus.setZoom(cameraPosition.zoom);
        mapStatus.setTarget(center);
        mapStatus.setNortheast(northeast);
        mapStatus.setSouthwest(southwest);
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        // Captured in a local so the task can cancel its own timer. refreshTimer may point to a
        // newer timer by the time the task runs.
        final Timer timer = refreshTimer;
        refreshTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mapStatusHandler.sendEmptyMessage(0);
                timer.cancel();
                // The field is cleared only if no newer timer has replaced it, so a pending later
                // report is not lost.
                if (refreshTimer == timer) refreshTimer = null;
            }
        }, 100);
    }

    /**
     * The inflated layout must contain R.id.content, the container that onActivityCreated fills
     * with the MapFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_view, container, false);
    }

    /**
     * Releases the location client and the shared dotted-route texture. Any dotted route drawn
     * afterwards would need customTexture cleared first.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        if (customTexture != null) {
            customTexture.recycle();
        }
    }

    /**
     * Closes the clicked window and any selected one and clears the selection, then reports the
     * MapMarker for the clicked marker. The listener gets null for a marker that addOrUpdateMarker
     * did not create, such as myLocationMarker.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
        }
        selectedMarker = null;
        if (popClickListener != null) {
            popClickListener.onPopClick(markersByMarker.get(marker));
        }
    }

    /**
     * Only fixes with error code 0 are used, and only while activate's listener is set. The fix
     * goes to the SDK's location layer, to the tracking marker when tracking is on, and to the
     * app's location listener, all in the coordinate form of the current base map.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (onLocationChangedListener != null && location != null
                && location.getErrorCode() == 0) {
            // The client reports GCJ. On a WGS base map the fix is converted through a GeoPoint of
            // type 2, and the location object itself is changed before any consumer sees it.
            if(coordType == 1){
            	GeoPoint position = new GeoPoint(2, location.getLatitude(), location.getLongitude());
            	location.setLatitude(position.getWgsLat());
            	location.setLongitude(position.getWgsLng());
            }
            onLocationChangedListener.onLocationChanged(location);
            if (locationMarkerVisible) {
                // The tracking marker at zIndex 80 is created on the first fix after tracking is
                // enabled and moved on later fixes. It always turns with the camera bearing, not
                // the direction of travel.
                if (myLocationMarker == null) {
                    MarkerOptions options = new MarkerOptions();
                    options.position(new LatLng(location.getLatitude(), location
                            .getLongitude()));
                    options.icon(
                            BitmapDescriptorFactory
                                    .fromBitmap(drawableToBitmap(getResources()
                                            .getDrawable(R.drawable.direction))))
                            .anchor(0.5f, 0.5f);
                    options.zIndex(80);
                    options.rotateAngle(aMap.getCameraPosition().bearing);
                    myLocationMarker = aMap.addMarker(options);
                } else {
                    myLocationMarker.setPosition(new LatLng(location.getLatitude(),
                            location.getLongitude()));
                    myLocationMarker.setRotateAngle(aMap.getCameraPosition().bearing);
                }
            }
            // The position is tagged with the current coordinate type, so a WGS base map yields a
            // type 1 GeoPoint holding the values already converted above.
            if(locationListener != null){
            	GeoPoint position = new GeoPoint(coordType == 1 ? 1 : 2, 
	            		location.getLatitude(), location.getLongitude());
            	locationListener.onLocation(position);
            }
        }
    }

    /**
     * Forwards the click to the MapMarker's own listener, when this SDK marker was created by
     * addOrUpdateMarker. Returning false leaves the click unconsumed, so the SDK still applies its
     * default handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        MapMarker mapMarker = markersByMarker
                .get(marker);
        if (mapMarker != null) {
            if (mapMarker.onClickListener != null) {
                mapMarker.onClickListener.onMarkerClick(mapMarker);
            }
        }
        return false;
    }

    /**
     * Turns off the SDK location layer and stops location updates, so no fixes arrive while
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
        }
        deactivate();
    }

    /**
     * Clearing the style makes the next activate build it again and reapply it. Restoring the
     * stored flag lets the SDK call activate again when location was on.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.myLocationStyle = null;
        if (aMap != null) {
            aMap.setMyLocationEnabled(myLocationEnabled);
        }
    }

    /**
     * Stores the flag for onActivityCreated and onResume, and applies it at once if the map
     * exists.
     */
    @Override
    public void setMyLocationEnabled(boolean enable) {
        myLocationEnabled = enable;
        if (aMap != null) {
            aMap.setMyLocationEnabled(enable);
        }
    }

    /**
     * Read only at the end of onActivityCreated, so it must be set before then to be notified.
     */
    public void setOnFMapLoadedListener(MapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    /**
     * Receives the shared mapStatus object about 100 ms after the camera stops moving.
     */
    public void setOnFMapStatusChangedListener(MapStatusListener listener) {
        mapStatusListener = listener;
    }

    /**
     * Receives each successful fix as a GeoPoint in the current base map's coordinate type.
     */
    public void setOnFMyLocationListener(MyLocationListener listener) {
        this.locationListener = listener;
    }

    public void setOnGeocodeListener(GeocodeListener listener) {
        geocodeListener = listener;
    }

    public void setOnPopClickListener(PopClickListener listener) {
        this.popClickListener = listener;
    }

    /**
     * Builds the custom info window from the marker_info layout, showing only the marker's title.
     */
    class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {
        /**
         * A single view is inflated once and refilled for every marker, so only one custom window
         * can show correct content at a time.
         */
        private final View infoView = LayoutInflater
                .from(getActivity()).inflate(
                        R.layout.marker_info, null);

        private void fillInfoWindow(Marker marker, View src) {
            TextView title = (TextView) src.findViewById(R.id.mk_title);
            title.setText(marker.getTitle());
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // A marker without a title gets no custom view; getInfoContents also returns null for
            // every marker.
            if (marker.getTitle() == null || marker.getTitle().length() == 0) {
                return null;
            }
            fillInfoWindow(marker, infoView);
            return infoView;
        }
    }
}
