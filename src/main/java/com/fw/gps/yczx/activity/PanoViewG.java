/*
 * Shows the selected device in a Google Street View panorama and on a Google map, refreshing about
 * every 15 seconds. The panorama and the map load asynchronously. Each ready callback stores its
 * object and calls fetchTracking, which does nothing until both exist, so the first real request
 * goes out once both are ready. A per-second tick thread drives refreshHandler's countdown,
 * replies land in onResult, and only a changed position, course or status posts to markerHandler.
 * That handler moves the panorama, turns its camera, redraws the marker and animates the map,
 * while a null panorama location shows the notice through errorHandler.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.DirectionIcons;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PanoViewG extends FragmentActivity implements View.OnClickListener,
		WebServiceCall.ResultListener {
	private Activity activity;
	private Thread refreshThread = null;

	private LatLng position;
	private String course;
	private int status;

	/**
	 * Values from the last reply that caused a redraw, used by onResult to skip unchanged replies.
	 */
	private LatLng lastPosition;
	private String lastCourse;
	private int lastStatus;
	private TextView errorView;
	private Handler errorHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);

				errorView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * googleMap is set whenever this runs, because fetchTracking sends no request before the map
	 * is ready, and posting through a handler keeps the view work on the UI thread.
	 */
	private Handler markerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (streetView != null) {
				// Looks for a panorama within 100 metres of the device; if none is found, the
				// change listener gets a null location.
				streetView.setPosition(position, 100);
			}

			int angle = Integer.parseInt(course);
			float heading = 0;
			// The same eight-way snapping; for example, 200 lies in (157.5, 202.5] and gives 180.
			if (angle >= 0 && angle <= 22.5) {
				heading = 0;
			} else if (angle > 337.5) {
				heading = 0;
			} else if (angle > 22.5 && angle <= 67.5) {
				heading = 45;
			} else if (angle > 67.5 && angle <= 112.5) {
				heading = 90;
			} else if (angle > 112.5 && angle <= 157.5) {
				heading = 135;
			} else if (angle > 157.5 && angle <= 202.5) {
				heading = 180;
			} else if (angle > 202.5 && angle <= 247.5) {
				heading = 225;
			} else if (angle > 247.5 && angle <= 292.5) {
				heading = 270;
			} else {
				heading = 315;
			}
			if (streetView != null) {
				// Keeps the user's current zoom, turns to the snapped heading with a level tilt,
				// and animates over 500 ms.
				StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera.Builder()
						.zoom(streetView.getPanoramaCamera().zoom).bearing(heading)
						.tilt(0).build();
				streetView.animateTo(camera, 500);
			}
			
			// Removes every overlay first, so after each update the map holds only the new marker.
			googleMap.clear();
			Drawable icon = getResources().getDrawable(
					DirectionIcons
							.directionResourceId(Integer.parseInt(course),
									status, AppConfig
											.getInstance(PanoViewG.this)
											.getSelectedIcon()));

			// The marker is a small layout with the device icon and the selected device's name. It
			// is turned into a bitmap because a map marker takes an image, not a view.
			View markerView = getLayoutInflater().inflate(
					R.layout.device_marker_g, null);
			TextView name = (TextView) markerView
					.findViewById(R.id.textview_device_name);
			ImageView image = (ImageView) markerView
					.findViewById(R.id.imageview_device);
			image.setImageDrawable(icon);
			name.setText(AppConfig.getInstance(PanoViewG.this)
					.getSelectedDeviceName());

			MarkerOptions options = new MarkerOptions();
			options.position(position);
			options.icon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(
					markerView)));
			// A flat marker lies on the map surface instead of facing the camera.
			options.flat(true);
			marker = googleMap.addMarker(options);
			// Centers on the device at zoom 18, tilt 0 and bearing 30, animated over one second.
			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(position, 18, 0, 30)), 1000, null);
		};
	};
	private int refreshInterval = 15;
	private int countdown = 15;
	/**
	 * streetView stays null until the panorama ready callback runs, and markerHandler checks for
	 * that.
	 */
	StreetViewPanoramaFragment streetViewFragment;
	StreetViewPanorama streetView;
	Marker marker;
	private Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				countdown--;

				if (countdown <= 0) {
					fetchTracking();
					countdown = refreshInterval;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	private GoogleMap googleMap;
	
	private void fetchTracking() {
		// Skips while either object is still loading; refreshHandler resets the countdown anyway,
		// so the next try comes one interval later.
		if (googleMap == null || streetView == null) {
			return;
		}

		WebServiceCall call = new WebServiceCall(PanoViewG.this,
				0, false, "GetTracking");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(PanoViewG.this)
				.getSelectedDevice());
		params.put("Model", 0);
		params.put("TimeZones", AppConfig.getInstance(PanoViewG.this)
				.getTimeZone());
		params.put("MapType", "Google");
		params.put("Language", Locale.getDefault().toString());
		call.addListener(this);
		call.executeAsync(params);
	}

	/**
	 * Measures with UNSPECIFIED specs so the view takes its natural content size, lays it out at
	 * the origin with that size, and returns its drawing cache. For example, a view that wants
	 * 120x60 gives a 120x60 bitmap.
	 */
	public static Bitmap viewToBitmap(View view){
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(),view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	private void configureUiSettings() {
		// 设置地图控件是否有效
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.getUiSettings().setZoomControlsEnabled(false);
	}
	private void initMap() {
		// Asks for the map only if none is held yet; the callback applies UI settings and then
		// tries the first fetch.
		if (googleMap == null) {
			((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap map) {
					googleMap = map;
					configureUiSettings();
					fetchTracking();
				}
			});
		}
	}
	private static final LatLng SAN_FRANCISCO = new LatLng(37.765927,-122.449972);
	@Override
	public void onResult(String method, int requestType, String result) {
		// Replies with another request type, a nonzero state or malformed JSON change nothing.
		if (requestType == 0) {
			try {
				JSONObject reply = new JSONObject(result);
				if (reply.getInt("state") == 0) {
					course = reply.getString("course");
					// A status such as "3-1" keeps only 3; a plain value is read as an integer.
					if (reply.getString("status").indexOf("-") >= 0) {
						status = Integer.parseInt(reply.getString("status")
								.split("-")[0]);
					} else {
						status = reply.getInt("status");
					}
					position = new LatLng(reply.getDouble("lat"),
							reply.getDouble("lng"));

					// An exact comparison of coordinates, course and status; the first reply
					// always redraws because lastPosition starts null.
					if (lastPosition == null
							|| lastPosition.latitude != position.latitude
							|| lastPosition.longitude != position.longitude
							|| !course.equals(lastCourse)
							|| status != lastStatus) {
						markerHandler.sendEmptyMessage(0);
						lastPosition = position;
						lastCourse = course;
						lastStatus = status;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panoview_g);

		activity = PanoViewG.this;
		findViewById(R.id.button_back).setOnClickListener(this);

		errorView = (TextView) findViewById(R.id.textview_content_notice);

		streetViewFragment = (StreetViewPanoramaFragment)
				getFragmentManager().findFragmentById(R.id.panoramaview);
		// Enables panning, navigation, zoom gestures and street names once the panorama is ready,
		// then lets fetchTracking check both objects.
		streetViewFragment.getStreetViewPanoramaAsync(
				new OnStreetViewPanoramaReadyCallback() {
					@Override
					public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
						streetView = panorama;
						panorama.setPanningGesturesEnabled(true);
						panorama.setUserNavigationEnabled(true);
						panorama.setZoomGesturesEnabled(true);
						panorama.setStreetNamesEnabled(true);
						// No panorama near the device gives a null location: show the notice.
						panorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
							@Override
							public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {
								if (location == null) {
									errorHandler.sendEmptyMessage(0);
								}
							}
						});
						fetchTracking();
					}
				});
		// The map and the panorama load in parallel, and whichever finishes second lets
		// fetchTracking send its request.
		initMap();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Forwards the pause to the panorama fragment, then interrupts the tick thread so its
		// sleep throws and the loop ends.
		streetViewFragment.onPause();

		if (refreshThread != null)
			refreshThread.interrupt();
	}

	@Override
	protected void onResume() {
		super.onResume();

		streetViewFragment.onResume();

		// Sends one immediate tick and starts a new tick thread on each resume; the countdown
		// keeps its value across pauses.
		refreshHandler.sendEmptyMessage(0);
		refreshThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						refreshHandler.sendEmptyMessage(0);
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						break;
					}
				}
			}
		});
		refreshThread.start();
	}
}
