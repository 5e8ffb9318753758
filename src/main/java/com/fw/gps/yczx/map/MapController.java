/*
 * Declares the map operations the app calls on a map view (markers, routes, camera, map type,
 * location and lifecycle), plus the callbacks it reports through. It also provides tile URL
 * templates that are built from the default locale when the interface is initialized.
 */
package com.fw.gps.yczx.map;

import java.util.List;
import java.util.Locale;

public interface MapController {

	/**
	 * Holds one {$s} placeholder and three %d slots filled in order with x, y and z. Language and
	 * country come from the locale in effect at class initialization.
	 */
	public static final String TILE_URL_ROADMAP = new StringBuilder()
			.append("http://")
			.append("mt{$s}")
			.append(".")
			.append("google")
			.append(".")
			.append("cn/vt/lyrs=m&hl=")
			.append(Locale.getDefault().getLanguage())
			.append("_")
			.append(Locale.getDefault().getCountry().toUpperCase())
			.append("&gl=cn&scale=1&x=%d&y=%d&z=%d")
			.toString();

	/**
	 * Same template as the roadmap one except for the value of the layer parameter.
	 */
	public static final String TILE_URL_HYBRID = new StringBuilder()
			.append("http://")
			.append("mt{$s}")
			.append(".")
			.append("google")
			.append(".")
			.append("cn/vt/lyrs=s,m&hl=")
			.append(Locale.getDefault().getLanguage())
			.append("_")
			.append(Locale.getDefault().getCountry().toUpperCase())
			.append("&gl=cn&scale=1&x=%d&y=%d&z=%d").toString();

	public void selectMarker(MapMarker marker);

	public void removeMarker(MapMarker marker);

	public void setZoom(float zoom);

	public void setMapStatus(CameraUpdate status);

	public void addRoute(MapPolyline route);

	public void clearAll();

	public void setLocationTracking(boolean enabled);

	public CameraUpdate getMapStatus();

	public float getMaxZoomLevel();

	public float getMinZoomLevel();

	public void fitBounds(List<GeoPoint> points);

	public void addOrUpdateMarker(MapMarker marker);

	public void hideInfoWindow();

	/**
	 * Implementations may ignore either argument.
	 */
	public void setMapType(int baseMapType, int subMapType);

	public void onDestroy();
	
	void onPause();

	void onResume();

	void setMyLocationEnabled(boolean enabled);

	/**
	 * The listener interfaces below are single-method callbacks set on the implementing view.
	 */
	public static interface MyLocationListener {
		void onLocation(GeoPoint geo);
	}

	public static interface MapStatusListener {
		void onStatusChanged(CameraUpdate status);
	}

	public static interface GeocodeListener {
		void onResult(String result);
	}

	public static interface MapLoadedListener {
		public void onLoaded();
	}

	public static interface PopClickListener {
		public void onPopClick(MapMarker currentMarker);
	}
}
