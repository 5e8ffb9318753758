/*
 * Shows a tracked device in a street-level panorama beside a map, and refreshes both about every
 * 15 seconds. A background thread started in onResume posts a tick each second to refreshHandler,
 * which counts down and calls fetchTracking. The web service reply arrives in onResult, which
 * stores course, status and position in shared fields. Only when one of them changed does it post
 * to updateHandler, which moves the panorama, sets its heading, places the map marker and centers
 * the map. Panorama load errors reach the screen through errorHandler, and onPause interrupts the
 * ticking thread that onResume starts again.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.DirectionIcons;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PanoView extends Activity implements View.OnClickListener,
		WebServiceCall.ResultListener {
	private Activity activity;
	private Thread refreshThread = null;

	private PanoramaView panoramaView;
	private MapView mapView;
	private BaiduMap baiduMap;

	private LatLng position;
	private String course;
	private int status;

	/**
	 * Values from the last reply that caused a redraw; onResult compares each new reply against
	 * them, so an unchanged reply does not redraw.
	 */
	private LatLng lastPosition;
	private String lastCourse;
	private int lastStatus;
	private ImageView markerView;
	/**
	 * Created with the activity, so it handles messages on the UI thread; the panorama's
	 * load-error callback posts here so the notice view is changed on that thread.
	 */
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
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Reads the position, course and status that onResult wrote, and course must parse as
			// an integer.
			panoramaView.setPanorama(position.longitude, position.latitude);

			// Snaps the course to the nearest of eight 45-degree headings. For example, 100 falls
			// in (67.5, 112.5] and gives 90, 340 is above 337.5 and wraps to 0, and 300 reaches
			// the last branch and gives 315.
			int angle = Integer.parseInt(course);
			double heading = 0;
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
			panoramaView.setPanoramaHeading((float) heading);

			// The icon depends on the raw course, the device status and the icon set the user
			// selected.
			Drawable icon = getResources().getDrawable(
					DirectionIcons
							.directionResourceId(Integer.parseInt(course),
									status, AppConfig
											.getInstance(PanoView.this)
											.getSelectedIcon()));

			MapViewLayoutParams.Builder layoutBuilder = new MapViewLayoutParams.Builder();
			layoutBuilder.position(position);
			layoutBuilder.align(MapViewLayoutParams.ALIGN_CENTER_HORIZONTAL,
					MapViewLayoutParams.ALIGN_CENTER_VERTICAL);
			// mapMode ties the marker to the geographic position, so it moves with the map,
			// centered on that point.
			layoutBuilder
					.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);

			// The first update adds the marker view to the map, and later updates reuse it and
			// only change its icon and layout, so one marker view is kept.
			if (markerView == null) {
				markerView = new ImageView(PanoView.this);
				markerView.setImageDrawable(icon);
				mapView.addView(markerView, layoutBuilder.build());
			} else {
				markerView.setImageDrawable(icon);
				mapView.updateViewLayout(markerView, layoutBuilder.build());
			}

			// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化（地图中心点坐标，缩放等级为18）
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(position).zoom(18);
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(builder.build());

			// 地图状态跟新
			baiduMap.setMapStatus(mapStatusUpdate);

			panoramaView.setVisibility(View.VISIBLE);
		};
	};
	/**
	 * Number of one-second ticks between fetches; countdown is reset to this after each fetch.
	 */
	private int refreshInterval = 15;
	private int countdown = 15;
	private TextView errorView;
	private Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				// Each message is one tick, so countdown 15 reaches 0 on the 15th tick and a fetch
				// follows at roughly 15-second spacing.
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

	private void fetchTracking() {
		// Request type 0 is the value onResult checks, and the reply reaches onResult through the
		// listener added below.
		WebServiceCall call = new WebServiceCall(PanoView.this,
				0, false, "GetTracking");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(PanoView.this)
				.getSelectedDevice());
		params.put("Model", 0);
		params.put("TimeZones", AppConfig.getInstance(PanoView.this)
				.getTimeZone());
		params.put("MapType", "Baidu");
		// Removes the "#" that Java's Locale.toString puts before a script code, so "zh_CN_#Hans"
		// is sent as "zh_CN_Hans".
		params.put("Language", getResources().getConfiguration().locale.toString().replace("#",""));
		call.addListener(this);
		call.executeAsync(params);
	}

	@Override
	public void onResult(String method, int requestType, String result) {
		// Replies with another request type, a nonzero state or malformed JSON leave the previous
		// data and screen as they were.
		if (requestType == 0) {
			try {
				JSONObject reply = new JSONObject(result);
				if (reply.getInt("state") == 0) {
					course = reply.getString("course");
					// A status such as "3-1" keeps only the part before the first dash, giving 3,
					// and a plain value is read as an integer.
					if (reply.getString("status").indexOf("-") >= 0) {
						status = Integer.parseInt(reply.getString("status")
								.split("-")[0]);
					} else {
						status = reply.getInt("status");
					}
					position = new LatLng(reply.getDouble("lat"),
							reply.getDouble("lng"));

					// Coordinates are compared exactly, so any change triggers a redraw, and the
					// first reply always does because lastPosition starts null.
					if (lastPosition == null
							|| lastPosition.latitude != position.latitude
							|| lastPosition.longitude != position.longitude
							|| !course.equals(lastCourse)
							|| status != lastStatus) {
						updateHandler.sendEmptyMessage(0);
						lastPosition = position;
						lastCourse = course;
						lastStatus = status;
					}

					// Shown on every successful reply, even when nothing changed.
					panoramaView.setVisibility(View.VISIBLE);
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
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panoview);

		activity = PanoView.this;
		findViewById(R.id.button_back).setOnClickListener(this);

		errorView = (TextView) findViewById(R.id.textview_content_notice);

		panoramaView = (PanoramaView) findViewById(R.id.panoramaview);
		panoramaView.setShowTopoLink(true);
		panoramaView
				.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
		// Of these callbacks only the load error does anything; it posts to errorHandler to show
		// the notice.
		panoramaView
				.setPanoramaViewListener(new PanoramaViewListener() {
					@Override
					public void onLoadPanoramaError(String message) {
						android.os.Message msg = new android.os.Message();
						errorHandler.sendMessage(msg);
					}

					@Override
					public void onLoadPanoramaEnd(String panoId) {
					}

					@Override
					public void onLoadPanoramaBegin() {
					};

					@Override
					public void onDescriptionLoadEnd(String json) {
					}

					@Override
					public void onCustomMarkerClick(String key) {
					}

					@Override
					public void onMessage(String message, int event) {
					};

					@Override
					public void onMoveEnd() {
					}

					@Override
					public void onMoveStart() {
					};
				});

		mapView = (MapView) findViewById(R.id.mapview);
		baiduMap = mapView.getMap();

		mapView.showScaleControl(false);
		mapView.showZoomControls(false);
		// One fetch at start, so the screen fills in without waiting for the first countdown.
		fetchTracking();
	}

	@Override
	protected void onDestroy() {
		// Releases the panorama and the map before the activity itself is torn down.
		panoramaView.destroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the activity directly and consumes the event.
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

		panoramaView.onPause();

		// Interrupting ends the tick loop, because the sleep throws InterruptedException and the
		// loop breaks.
		if (refreshThread != null)
			refreshThread.interrupt();

		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		panoramaView.onResume();

		if (mapView != null) {
			mapView.onResume();
		}

		// Sends one tick at once besides the thread's ticks; countdown is not reset on resume, so
		// it continues from where it stopped.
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
