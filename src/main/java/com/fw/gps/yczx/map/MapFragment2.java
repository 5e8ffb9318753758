package com.fw.gps.yczx.map;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The map the screens put into their container. The base map type chosen at login decides the
 * view: 2 is Google's own map (GoogleMapView); the others show AmapMapView, which draws 3 as
 * AMap's map, 4 as Google tiles, 5 as Tianditu tiles (with WGS-84 points) and 1 as AMap's default.
 * The sub type is 1 for the plain map and 2 for satellite. Calls that need the map are held until
 * the view's map has loaded and then made in order, after the map type is applied.
 */
public class MapFragment2 extends Fragment {
	/**
	 * Static: the type is shared by every map. A new fragment picks its view from the value at
	 * construction time.
	 */
	private static int baseMapType = 1;
	private static int subMapType = 1;
	// Maps on show, so that a new map type reaches them.
	private static final Set<MapFragment2> shownMaps = new HashSet<MapFragment2>();

	/**
	 * The view class is fixed here. A later change between type 2 and the others only reaches new
	 * fragments.
	 */
	private final BaseMapView view = baseMapType == 2 ? GoogleMapView.create() : AmapMapView.create();
	/**
	 * A generated id, so several maps in one activity never share a container.
	 */
	private final int containerId = View.generateViewId();
	private final List<Runnable> pending = new ArrayList<Runnable>();
	private boolean loaded;
	private MapController.MapLoadedListener loadedListener;

	public static MapFragment2 newInstance() {
		return new MapFragment2();
	}

	public MapFragment2() {
		// A blank status before loading, so getMapStatus has something to return early.
		view.setMapStatus(new CameraUpdate());
		view.setOnFMapLoadedListener(new MapController.MapLoadedListener() {
			@Override
			public void onLoaded() {
				// The map counts as loaded once its view is laid out: screens size overlays from it.
				if (getView() == null || getView().isLaidOut()) {
					mapLoaded();
					return;
				}
				getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
						// Removing the listener first keeps mapLoaded to one call per load.
						v.removeOnLayoutChangeListener(this);
						// After the layout pass, so that what the screens change is laid out anew.
						v.post(new Runnable() {
							public void run() {
								mapLoaded();
							}
						});
					}
				});
			}
		});
	}

	private void mapLoaded() {
		loaded = true;
		// The type is applied before the held calls, so markers and camera go onto the chosen map.
		view.setMapType(baseMapType, subMapType);
		for (Runnable call : pending) {
			call.run();
		}
		// A call that runs here and asks for another goes straight through, since loaded is
		// already true. The list is therefore not changed while it is being read.
		pending.clear();
		if (loadedListener != null) {
			loadedListener.onLoaded();
		}
	}

	/**
	 * Maps not yet loaded get the new type in mapLoaded.
	 */
	public static void setMapType(int base, int sub) {
		baseMapType = base;
		subMapType = sub;
		for (MapFragment2 map : shownMaps) {
			if (map.loaded) {
				map.view.setMapType(base, sub);
			}
		}
	}

	/** The map type name the server's "MapType" parameter takes. */
	public static String getMapTypeName() {
		switch (baseMapType) {
		case 2:
		case 4:
			return "Google";
		case 5:
			return "Tianditu";
		default:
			return "AMap";
		}
	}

	/** A point from server coordinates, in the coordinate type of the current map. */
	public static GeoPoint createGeoPoint(double lat, double lng) {
		// Tianditu (5) takes WGS-84. Every other type, Google included, takes GCJ-02.
		return new GeoPoint(baseMapType == 5 ? 1 : 2, lat, lng);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shownMaps.add(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(inflater.getContext());
		frame.setId(containerId);
		return frame;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view is added only once, even if onActivityCreated runs again for this fragment.
		if (view.getFragmentManager() == null) {
			getChildFragmentManager().beginTransaction().replace(containerId, view).commit();
		}
	}

	@Override
	public void onDestroy() {
		shownMaps.remove(this);
		super.onDestroy();
	}

	/**
	 * Calls made before loading run later, in the order they were made.
	 */
	private void whenLoaded(Runnable call) {
		if (loaded) {
			call.run();
		} else {
			pending.add(call);
		}
	}

	public int getMapProvider() {
		return baseMapType;
	}

	public void setSatellite(boolean satellite) {
		// The base type is kept and the sub type changes for every shown map.
		setMapType(baseMapType, satellite ? 2 : 1);
	}

	/** The views show no SDK location button (the screens have their own), so there is none to switch. */
	public void setLocationButtonEnabled(boolean enabled) {
	}

	public void setMyLocationEnabled(boolean enabled) {
		view.setMyLocationEnabled(enabled);
	}

	public void setLocationTracking(boolean enabled) {
		view.setLocationTracking(enabled);
	}

	public void setOnFMapLoadedListener(MapController.MapLoadedListener listener) {
		// Called after the held calls. If it is set after loading, it is not called for that load.
		loadedListener = listener;
	}

	public void setOnFMapStatusChangedListener(MapController.MapStatusListener listener) {
		view.setOnFMapStatusChangedListener(listener);
	}

	public void setOnFMyLocationListener(MapController.MyLocationListener listener) {
		view.setOnFMyLocationListener(listener);
	}

	public void setOnPopClickListener(MapController.PopClickListener listener) {
		view.setOnPopClickListener(listener);
	}

	/**
	 * The getters are not held: they read the view even before loading.
	 */
	public CameraUpdate getMapStatus() {
		return view.getMapStatus();
	}

	public float getMaxZoomLevel() {
		return view.getMaxZoomLevel();
	}

	public float getMinZoomLevel() {
		return view.getMinZoomLevel();
	}

	public void setZoom(final float zoom) {
		whenLoaded(new Runnable() {
			public void run() {
				view.setZoom(zoom);
			}
		});
	}

	public void setMapStatus(final CameraUpdate status) {
		whenLoaded(new Runnable() {
			public void run() {
				view.setMapStatus(status);
			}
		});
	}

	public void fitBounds(final List<GeoPoint> points) {
		whenLoaded(new Runnable() {
			public void run() {
				view.fitBounds(points);
			}
		});
	}

	public void addOrUpdateMarker(final MapMarker marker) {
		whenLoaded(new Runnable() {
			public void run() {
				view.addOrUpdateMarker(marker);
			}
		});
	}

	public void removeMarker(final MapMarker marker) {
		whenLoaded(new Runnable() {
			public void run() {
				view.removeMarker(marker);
			}
		});
	}

	public void selectMarker(final MapMarker marker) {
		whenLoaded(new Runnable() {
			public void run() {
				view.selectMarker(marker);
			}
		});
	}

	public void hideInfoWindow() {
		whenLoaded(new Runnable() {
			public void run() {
				view.hideInfoWindow();
			}
		});
	}

	public void addRoute(final MapPolyline route) {
		whenLoaded(new Runnable() {
			public void run() {
				view.addRoute(route);
			}
		});
	}
}
