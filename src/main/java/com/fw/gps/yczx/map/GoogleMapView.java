/*
 * Hosts a Google Maps SDK map inside a fragment and exposes it through MapController, translating
 * app-level markers, routes and camera states into SDK objects. The SDK map arrives asynchronously
 * in onActivityCreated, so until then `map` is null; location and camera settings made earlier are
 * stored and applied once it is ready. Two maps keep app objects and SDK objects linked both ways:
 * by id for updates and removal, and by SDK marker for click callbacks. Camera moves write into
 * the shared `status` object and notify the status listener. setMapStatus silences that listener
 * for 100 ms around its own camera move.
 */
package com.fw.gps.yczx.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fw.gps.util.Application;
import com.fw.gps.yczx.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class GoogleMapView extends BaseMapView implements MapController, GoogleMap.OnMyLocationChangeListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapLoadedCallback {
	
	private Context context;
	private GoogleMap map;
	
	/**
	 * Last camera state applied or observed; empty until setMapStatus or the camera first sets it.
	 */
	private CameraUpdate status = new CameraUpdate();
	
	private MapController.MapStatusListener statusListener;
	private MapController.MyLocationListener locationListener;
	private MapController.GeocodeListener geocodeListener;
	private MapController.MapLoadedListener mapLoadedListener;
	private MapController.PopClickListener popClickListener;
	
	/**
	 * Keyed by the app object's id; values are MapMarker or MapPolyline instances whose
	 * getMapObject holds the drawn SDK Marker or Polyline.
	 */
	private ConcurrentMap<String, MapConstants> overlays;
	/**
	 * Reverse lookup from an SDK marker to the MapMarker last bound to it, used by the marker and
	 * info-window click callbacks.
	 */
	private ConcurrentMap<Marker, MapMarker> markerInfos;
	
	/**
	 * Holds the one pending task that re-attaches the camera listener; a newer setMapStatus
	 * cancels the older one.
	 */
	private Timer timer;
	
	/**
	 * Remembered so it can be applied when the map becomes ready and again in onResume.
	 */
	private boolean locationEnabled;
	/**
	 * Set by setLocationTracking. It gates the arrow marker in onMyLocationChange and the sensor
	 * registration in onPause and onResume.
	 */
	private boolean sensorEnabled;
	
	private SensorManager sensorManager;

	private double lastSensorValue = 0.0;
	private int heading;
	/**
	 * The heading moves only on a jump of more than 1 from the previous reading, while
	 * lastSensorValue follows every reading. Example: readings 10.0, 10.6, 12.0 leave heading
	 * unchanged at 10.6 and set it to 12 at 12.0, since 12.0 - 10.6 = 1.4.
	 */
	private SensorEventListener sensorListener = new SensorEventListener(){
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			double value = event.values[SensorManager.DATA_X];
			if (Math.abs(value - lastSensorValue) > 1){
				heading = (int) value;
			}
			lastSensorValue = value;
		}
	};

	/**
	 * Runs on the Looper of the thread that built this view. It re-attaches the camera listener
	 * there, because the Timer in setMapStatus fires on its own background thread.
	 */
	private Handler cameraHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			map.setOnCameraChangeListener(GoogleMapView.this);
		}
	};
	
	private Marker locationMarker;
	private Marker selectedMarker;
    
    /**
     * Uses the application context and initializes the Maps SDK before any map exists, so
     * BitmapDescriptorFactory can be used once the map is ready.
     */
    public GoogleMapView(){
		new Handler(){
			public void handleMessage(Message msg){
				try {
					super.handleMessage(msg);
					if (geocodeListener!=null) {
						geocodeListener.onResult((String) msg.obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
    	context = Application.getInstance();
    	MapsInitializer.initialize(context);
    	overlays = new ConcurrentHashMap<String, MapConstants>();
    	markerInfos = new ConcurrentHashMap<Marker, MapMarker>();
    	sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }
    
    public static GoogleMapView create(){
        return new GoogleMapView();
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The fragment replaces whatever is in the container, and the GoogleMap is delivered later
		// to onMapReady.
		MapFragment mapFragment = new MapFragment();
		android.app.FragmentTransaction tx = getFragmentManager().beginTransaction();
		tx.replace(R.id.MapContainer, mapFragment);
		tx.commit();
		
		mapFragment.getMapAsync(new OnMapReadyCallback(){
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				map.setInfoWindowAdapter(new MarkerInfoAdapter());
				map.setOnMyLocationChangeListener(GoogleMapView.this);
				map.setOnCameraChangeListener(GoogleMapView.this);
				map.getUiSettings().setMyLocationButtonEnabled(false);
				map.getUiSettings().setZoomControlsEnabled(false);
				map.setOnMarkerClickListener(GoogleMapView.this);
				map.setOnInfoWindowClickListener(GoogleMapView.this);
				map.setOnMapLoadedCallback(GoogleMapView.this);
				// Settings recorded before the map existed are applied here. Calls made before
				// this point only stored their values.
				setMyLocationEnabled(locationEnabled);
				if (GoogleMapView.this.status != null) setMapStatus(GoogleMapView.this.status);
			}
		});
	}
	
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.map_layout, container,
				false);
	}
	
	/**
	 * Measuring with UNSPECIFIED lets the view take its natural size before layout. The result is
	 * the view's own drawing cache bitmap.
	 */
	public static Bitmap viewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	
	/**
	 * Writes the new camera into the same `status` object held by this view and passes that object
	 * to the listener. A CameraUpdate given to setMapStatus is therefore changed in place by later
	 * camera moves.
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
		// Counter-rotates the arrow by the camera bearing; for example, a bearing of 30 gives a
		// rotation of -30.
		if (locationMarker != null) {
			locationMarker.setRotation(-cameraPosition.bearing);
		}
		
		GeoPoint northeast = new GeoPoint(2, map.getProjection().getVisibleRegion().latLngBounds.northeast.latitude,
				map.getProjection().getVisibleRegion().latLngBounds.northeast.longitude);
		GeoPoint southwest = new GeoPoint(2, map.getProjection().getVisibleRegion().latLngBounds.southwest.latitude,
				map.getProjection().getVisibleRegion().latLngBounds.southwest.longitude);
		GeoPoint center  = new GeoPoint(2, cameraPosition.target.latitude,
					cameraPosition.target.longitude);
		
		status.setZoom(cameraPosition.zoom);
		status.setTarget(center);
		status.setNortheast(northeast);
		status.setSouthwest(southwest);
		
		if (Application.debuggable){
			Log.i("MapView", "GGMapView.OnFMapStatusChanged:"+status.toString());
		}
		
		if (statusListener != null){
			statusListener.onStatusChanged(status);
		}
	}

	/**
	 * Drops null fixes and any fix within 1e-8 degrees of latitude and longitude 0,0. The second
	 * test also covers the exact-zero case of the first.
	 */
	@Override
	public void onMyLocationChange(Location location) {
		if (location == null || (location.getLongitude() == 0 && location.getLatitude() == 0)){
			return;
		}
		
		if (location.getLongitude() < 1e-8 && location.getLatitude() < 1e-8 && location.getLongitude() > - 1e-8 && location.getLatitude() > - 1e-8) {
			return;
		}
		
		// The arrow marker exists only while tracking is on, and it is created lazily on the first
		// accepted fix.
		if (sensorEnabled){
			if (locationMarker == null){
				MarkerOptions options = new MarkerOptions();
				options.position(new LatLng(location.getLatitude(), location.getLongitude()));
				options.icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_ggmap));
				options.anchor(0.5f, 0.5f);
				options.rotation(-map.getCameraPosition().bearing);
				locationMarker = map.addMarker(options);
			}else{
				locationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
				locationMarker.setRotation(-map.getCameraPosition().bearing);
			}
		}
		
		// The listener gets every accepted fix, whether or not tracking is on.
		if (locationListener != null){
			GeoPoint geo = new GeoPoint(2, location.getLatitude(), location.getLongitude());
			locationListener.onLocation(geo);
		}
	}

	/**
	 * Keeps at most one info window open by hiding the previous selection. Ids that are unknown,
	 * or whose object is not an SDK Marker (such as a route), are ignored.
	 */
	@Override
	public void selectMarker(MapMarker marker) {
		MapConstants item = overlays.get(marker.getId());
		if (item == null || item.getMapObject() == null || item.getMapObject().getClass() != Marker.class) {
			return;
		}
		Marker sdkMarker = (Marker) item.getMapObject();
		if (selectedMarker != null && selectedMarker != sdkMarker){
			selectedMarker.hideInfoWindow();
		}
		selectedMarker = sdkMarker;
		sdkMarker.showInfoWindow();
	}

	/**
	 * Removes the SDK marker and both map entries together. An unknown id, or one that does not
	 * hold a Marker, is a no-op.
	 */
	@Override
	public void removeMarker(MapMarker marker) {
		MapConstants item = overlays.get(marker.getId());
		if (item != null && item.getMapObject() != null && item.getMapObject().getClass() == Marker.class) {
			Marker sdkMarker = (Marker) item.getMapObject();
			sdkMarker.remove();
			markerInfos.remove(sdkMarker);
			overlays.remove(marker.getId());
		}
	}

	/**
	 * Needs the map to be ready. The value is clamped to the SDK's range first; for example, 25
	 * with a maximum of 21 becomes 21.
	 */
	@Override
	public void setZoom(float zoom) {
		if (zoom > map.getMaxZoomLevel()) {
			zoom = map.getMaxZoomLevel();
		} else if (zoom < map.getMinZoomLevel()) {
			zoom = map.getMinZoomLevel();
		}

		// A zoom equal to the camera's current one leaves the camera unmoved.
		if (zoom != map.getCameraPosition().zoom) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, zoom));
			status.setZoom(zoom);
		}
	}

	/**
	 * Stores the state even when the map is null so that onMapReady can apply it. Only one camera
	 * move is made, in this order of precedence: both bounds (zero padding), then target with zoom
	 * > 0, then target alone, then zoom alone around the current target.
	 */
	@Override
	public void setMapStatus(CameraUpdate status) {
		if (Application.debuggable){
			Log.i("MapView", "GGMapView.setMapStatus:"+status.toString());
		}
		
		this.status = status;
		if (map != null) {
			// Detached so the programmatic move does not overwrite the just-stored status or
			// notify the status listener.
			map.setOnCameraChangeListener(null);
			if (status.getNortheast() != null && status.getSouthwest() != null) {
				LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
				boundsBuilder.include(new LatLng(status.getNortheast().getLatitude(), status.getNortheast().getLongitude()));
				boundsBuilder.include(new LatLng(status.getSouthwest().getLatitude(), status.getSouthwest().getLongitude()));
				map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0));
			} else if (status.getTarget() != null && status.getZoom() > 0) {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(status.getTarget().getLatitude(), status.getTarget().getLongitude()),
						status.getZoom()));
			} else if (status.getTarget() != null) {
				map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(status.getTarget().getLatitude(), status.getTarget().getLongitude())));
			} else if (status.getZoom() > 0) {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, status.getZoom()));
			}

			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			final Timer started = timer;
			timer.schedule(new TimerTask(){
				@Override
				public void run() {
					cameraHandler.sendEmptyMessage(0);
					started.cancel();
					// Clears the field only if no newer setMapStatus has replaced this timer in
					// the meantime.
					if (timer == started) timer = null;
				}
			}, 100);
		}
	}

	/**
	 * Any polyline already drawn under this id is removed before the new one is drawn. While the
	 * map is null, the route is only recorded, with no map object.
	 */
	@Override
	public void addRoute(MapPolyline route) {
		if (map != null) {
			MapPolyline old = (MapPolyline) overlays.get(route.getId());
			if (old != null && old.getMapObject() != null) {
				((Polyline) old.getMapObject()).remove();
			}

			PolylineOptions opts = new PolylineOptions();
			for (int i = 0; i < route.getPoints().size(); i++) {
				opts.add(new LatLng(route.getPoints().get(i).getLatitude(), route.getPoints().get(i).getLongitude()));
			}
			opts.color(route.getColor());
			opts.width(route.getWidth());
			route.setMapObject(map.addPolyline(opts));
		}
		overlays.put(route.getId(), route);
	}

	@Override
	public void clearAll() {
		if (map != null) {
			map.clear();
			// map.clear() has removed the arrow too, so the next accepted fix builds a new one.
			locationMarker = null;
		}
		overlays.clear();
		markerInfos.clear();
	}

	/**
	 * Enabling registers the orientation sensor at game rate. Disabling removes the arrow marker
	 * and unregisters the sensor.
	 */
	@Override
	public void setLocationTracking(boolean enabled) {		
		sensorEnabled = enabled;
    	if (enabled){
        	sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    	}else{
    		//隐藏location marker
    		if (locationMarker != null){
    			locationMarker.remove();
    			locationMarker = null;
    		}
    		sensorManager.unregisterListener(sensorListener);
    	}
	}

	/**
	 * Returns the internal status object itself. If the map is ready and the target or either
	 * bound is missing, or both bounds report accuracy 0.0, it is first refilled from the live
	 * camera.
	 */
	@Override
	public CameraUpdate getMapStatus() {
		if (map != null){
			if (status == null) status = new CameraUpdate();
			if (this.status.getTarget() == null || status.getNortheast() == null || status.getSouthwest() == null || (status.getNortheast().getAccuracy() == 0.0 && status.getSouthwest().getAccuracy() == 0.0)){
				GeoPoint northeast = new GeoPoint(2, map.getProjection().getVisibleRegion().latLngBounds.northeast.latitude,
						map.getProjection().getVisibleRegion().latLngBounds.northeast.longitude);
				GeoPoint southwest = new GeoPoint(2, map.getProjection().getVisibleRegion().latLngBounds.southwest.latitude,
						map.getProjection().getVisibleRegion().latLngBounds.southwest.longitude);
				GeoPoint center  = new GeoPoint(2, map.getCameraPosition().target.latitude,
							map.getCameraPosition().target.longitude);
				
				status.setZoom(map.getCameraPosition().zoom);
				status.setTarget(center);
				status.setNortheast(northeast);
				status.setSouthwest(southwest);
			}
		}
		return status;
	}

	/**
	 * Both zoom limits need the map to be ready.
	 */
	@Override
	public float getMaxZoomLevel() {
		return map.getMaxZoomLevel();
	}

	@Override
	public float getMinZoomLevel() {
		return map.getMinZoomLevel();
	}

	/**
	 * Needs at least two points; fewer, or a map that is not ready, leaves the camera unchanged.
	 * The bounds get 100 px of padding.
	 */
	@Override
	public void fitBounds(List<GeoPoint> points) {
		if (map != null && points.size() >= 2) {
			LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
			for (int i = 0; i < points.size(); i++) {
				boundsBuilder.include(new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude()));
			}
			map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
		}
	}

	@Override
	public void addOrUpdateMarker(MapMarker marker) {
		if (map != null) {
			MapMarker old = (MapMarker) overlays.get(marker.getId());
			// An existing marker is updated in place, keeping its Marker object; its click mapping
			// moves to the new MapMarker.
			if (old != null && old.getMapObject() != null) {
				Marker m = (Marker) old.getMapObject();
				if (marker.getType() == MapConstants.TYPE_ICON_CENTER || marker.getType() == MapConstants.TYPE_ICON_BOTTOM) {
					// The icon is rebuilt only when the resource differs from the one recorded on
					// the previous MapMarker, and a direction of -1 leaves the rotation as it is.
					if (marker.getIconRes() != old.getLastIconRes()) {
						m.setIcon(BitmapDescriptorFactory.fromResource(marker.getIconRes()));
					}
					if (marker.getDirection() != -1) {
						m.setRotation(marker.getDirection());
					}
				} else if (marker.getType() == MapConstants.TYPE_LABEL_CENTER || marker.getType() == MapConstants.TYPE_LABEL_BOTTOM) {
					if (marker.getIconRes() != old.getLastIconRes()) {
						View markerView = old.getView();
						ImageView iconView = (ImageView) markerView.findViewById(R.id.map_marker_icon);
						iconView.setImageResource(marker.getIconRes());
						m.setIcon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(markerView)));
					}
					// The new MapMarker inherits the inflated label view so that later updates can
					// re-render it.
					marker.setView(old.getView());
				}
				// An empty or null title keeps the old title rather than clearing it.
				if (marker.getTitle() != null && marker.getTitle().length() > 0) {
					m.setTitle(marker.getTitle());
				}
				m.setPosition(new LatLng(marker.getPosition().getLatitude(), marker.getPosition().getLongitude()));
				markerInfos.put(m, marker);
				marker.setMapObject(m);
			} else {
				MarkerOptions options = new MarkerOptions();
				options.position(new LatLng(marker.getPosition().getLatitude(), marker.getPosition().getLongitude()));
				// Icon types anchor at the centre or the bottom-centre. Types other than the four
				// handled here get the SDK's default marker icon.
				if (marker.getType() == MapConstants.TYPE_ICON_CENTER) {
					options.icon(BitmapDescriptorFactory.fromResource(marker.getIconRes())).anchor(0.5f, 0.5f).infoWindowAnchor(0.5f, 0f);
					if (marker.getDirection() != -1) {
						options.rotation(marker.getDirection());
					}
				} else if (marker.getType() == MapConstants.TYPE_ICON_BOTTOM) {
					options.icon(BitmapDescriptorFactory.fromResource(marker.getIconRes())).anchor(0.5f, 1.0f).infoWindowAnchor(0.5f, 0f);

				} else if (marker.getType() == MapConstants.TYPE_LABEL_CENTER) {
					View markerView = LayoutInflater.from(getActivity()).inflate(R.layout.map_marker_layout, null);
					TextView labelView = (TextView) markerView.findViewById(R.id.map_marker_title);
					ImageView iconView = (ImageView) markerView.findViewById(R.id.map_marker_icon);
					Drawable icon = context.getResources().getDrawable(marker.getIconRes());
					iconView.setImageDrawable(icon);
					labelView.setText(marker.getLabel());
					marker.setView(markerView);
					Bitmap iconBitmap = viewToBitmap(markerView);
					// The horizontal anchor points at the icon's centre within the wider label
					// bitmap. Example: a 40 px icon in a 200 px bitmap gives 40 / 2.0 / 200 = 0.1.
					options.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap)).anchor((float) (icon.getIntrinsicWidth() / 2.0 / iconBitmap.getWidth()), 0.5f)
							.infoWindowAnchor((float) (icon.getIntrinsicWidth() / 2.0 / iconBitmap.getWidth()), 0f);
				} else if (marker.getType() == MapConstants.TYPE_LABEL_BOTTOM) {
					View markerView = LayoutInflater.from(getActivity()).inflate(R.layout.map_marker_layout, null);
					TextView labelView = (TextView) markerView.findViewById(R.id.map_marker_title);
					ImageView iconView = (ImageView) markerView.findViewById(R.id.map_marker_icon);
					Drawable icon = context.getResources().getDrawable(marker.getIconRes());
					iconView.setImageDrawable(icon);
					labelView.setText(marker.getLabel());
					marker.setView(markerView);
					Bitmap iconBitmap = viewToBitmap(markerView);
					options.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap)).anchor((float) (icon.getIntrinsicWidth() / 2.0 / iconBitmap.getWidth()), 1.0f)
							.infoWindowAnchor((float) (icon.getIntrinsicWidth() / 2.0 / iconBitmap.getWidth()), 0f);
				}
				if (marker.getTitle() != null && marker.getTitle().length() > 0) {
					options.title(marker.getTitle());
				}

				Marker m = map.addMarker(options);
				markerInfos.put(m, marker);
				marker.setMapObject(m);
			}
			// Recorded so the next update can tell whether the icon changed. When the map is null
			// nothing is stored.
			marker.setLastIconRes(marker.getIconRes());
			overlays.put(marker.getId(), marker);
			// If this marker was selected, its info window is shown again so it reflects the
			// update.
			if (selectedMarker == marker.getMapObject()) {
				selectMarker(marker);
			}
		}
	}

	@Override
	public void hideInfoWindow() {
		if (selectedMarker != null){
			selectedMarker.hideInfoWindow();
			selectedMarker = null;
		}
	}

	/**
	 * Needs the map to be ready. Only subMapType 2 selects hybrid, and baseMapType is not read.
	 */
	@Override
	public void setMapType(int baseMapType, int subMapType) {
    	if (subMapType == 2) {
    		map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    	} else {
    		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    	}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		
		MapMarker mapMarker = markerInfos.get(marker);
		if (mapMarker != null) {
			if (mapMarker.onClickListener != null) {
				mapMarker.onClickListener.onMarkerClick(mapMarker);
			}
		}		
				
		// Returning false keeps the SDK's default click handling after the app listener runs.
		return false;
	}
	
	public void setOnFMyLocationListener(MapController.MyLocationListener locationListener){
		this.locationListener = locationListener;
	}

	public void setOnFMapStatusChangedListener(MapController.MapStatusListener statusListener){
		this.statusListener = statusListener;
	}

	public void setOnGeocodeListener(MapController.GeocodeListener geocodeListener) {
		this.geocodeListener = geocodeListener;
	}

	public void setOnFMapLoadedListener(MapController.MapLoadedListener mapLoadedListener) {
		this.mapLoadedListener = mapLoadedListener;
	}

	@Override
	public void onMapLoaded() {
		if (mapLoadedListener != null) {
			mapLoadedListener.onLoaded();
		}
	}

	/**
	 * 设置当前是否需要定位
	 */
	public void setMyLocationEnabled(boolean enabled) {
		// Applied only when the map is ready and, from Android M on, both location permissions are
		// granted. Otherwise the value is just remembered for onMapReady and onResume.
		this.locationEnabled = enabled;
		if (map != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
			map.setMyLocationEnabled(locationEnabled);
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// The selection is cleared before the pop listener runs. The listener gets null for a
		// marker not recorded in markerInfos.
		marker.hideInfoWindow();
		if (selectedMarker != null){
			selectedMarker.hideInfoWindow();
		}
		selectedMarker = null;
		if (popClickListener != null) {
			popClickListener.onPopClick(markerInfos.get(marker));
		}
	}

	/**
	 * One inflated view is reused for every marker, and only its title text is rebound. Returning
	 * null from both methods leaves untitled markers to the SDK's default window.
	 */
	private class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {

		private final View infoView;

		public MarkerInfoAdapter() {
			infoView = LayoutInflater.from(getActivity()).inflate(R.layout.map_info_layout, null);
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			if (marker.getTitle() == null || marker.getTitle().length() <= 0) {
				return null;
			}
			bindTitle(marker, infoView);
			return infoView;
		}

		private void bindTitle(Marker marker, View infoView) {
			TextView infoTitle = ((TextView) infoView.findViewById(R.id.map_info_title));
			infoTitle.setText(marker.getTitle());
		}
	}

	/**
	 * sensorEnabled stays set so that onResume can register the sensor again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (map != null) {
			map.setMyLocationEnabled(false);
		}

		if (sensorEnabled) {
			sensorManager.unregisterListener(sensorListener);
		}
	}

	/**
	 * Re-applies the remembered location setting under the same permission check as
	 * setMyLocationEnabled.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (map != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
			map.setMyLocationEnabled(locationEnabled);
		}

		if (sensorEnabled) {
			sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
		}
	}

	
	public void setOnPopClickListener(MapController.PopClickListener popClickListener) {
		this.popClickListener = popClickListener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
