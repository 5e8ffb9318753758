/*
 * Shows one selected device on a map and keeps it updated by polling a web service for its latest
 * position. A background thread ticks countdownHandler once a second, and when the countdown runs
 * out requestTracking sends a request. onResult parses each reply by its task tag and, for
 * positions, hands off to trackingHandler, which redraws the marker, its info text, the camera (by
 * trackMode), the device-to-phone line and the distance label. Phone fixes from the map fragment
 * feed myLocation into the same drawing methods. The settings dialog creates or clears a share
 * link. onResume starts the polling thread and onPause interrupts it.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.model.TrackPoint;
import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.DirectionIcons;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.R;
import com.fw.gps.yczx.map.CameraUpdate;
import com.fw.gps.yczx.geo.GeoDistance;
import com.fw.gps.yczx.map.GeoPoint;
import com.fw.gps.yczx.map.MapConstants;
import com.fw.gps.yczx.map.MapController;
import com.fw.gps.yczx.map.MapFragment2;
import com.fw.gps.yczx.map.MapMarker;
import com.fw.gps.yczx.map.MapPolyline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, web service result listener and marker click listener,
 * so all these callbacks land on this one instance and share its fields.
 */
public class DeviceTrackingSet extends Activity implements OnClickListener,
		WebServiceCall.ResultListener, MapMarker.OnMarkerClickListener {
	/**
	 * Reread from AppConfig on every onResume. It is sent as DeviceID by requestTracking and also
	 * builds the marker id.
	 */
	private int deviceId = 0;
	private TextView addressView;
	private TextView countText;
	private MapFragment2 mapFragment = null;
	/**
	 * Seconds between tracking requests, because refreshThread posts one tick per second.
	 */
	private int refreshInterval = 10;
	/**
	 * Decremented on each tick. When it reaches 0 or below, a request fires and the value goes
	 * back to refreshInterval.
	 */
	private int countdown = refreshInterval;
	/**
	 * Set in onCreate and by the refresh button. The next tracking pass reads it to select the
	 * marker, zoom to 16 in mode 2 or frame both points in mode 0, then resets it to false.
	 */
	boolean centerOnDevice = false;
	/**
	 * Lets the first phone fix received while resumed frame both points in free mode. It is
	 * cleared after that fix.
	 */
	boolean firstLocation = false;
	private Thread refreshThread = null;

	private int trackMode = 0; // 0=自由模式,1=中心到手机模式,2=中心到设备模式

	/**
	 * 刷新用的Handler
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// Trace with refreshInterval 10 after a reset: the ticks show 9, 8 … 1. The next
				// tick reaches 0, sends the request, resets to 10 and shows 10, so a request goes
				// out every 10 ticks.
				countdown--;

				if (countdown <= 0) {
					requestTracking();

					countdown = refreshInterval;
				}

				// Fills the "#n" placeholder of the refresh_n string with the seconds left.
				countText.setText(getResources().getString(R.string.refresh_n)
						.replace("#n", String.valueOf(countdown)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 定位结果的Handler
	 */
	private Handler trackingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);

				deviceLocation = MapFragment2.createGeoPoint(trackingInfo.latitude,
						trackingInfo.longitude);

				// Asks for the address on every fix. The title is reset to the "resolving" text
				// only when showAddressLabel is set.
				requestAddress(deviceLocation);

				// Created once and then reused, so each later fix moves the same marker instead of
				// adding a new one.
				if (deviceMarker == null) {
					deviceMarker = new MapMarker();
					deviceMarker.setId("marker_" + deviceId);
					deviceMarker.setType(MapConstants.TYPE_ICON_CENTER);
					deviceMarker.setOnMarkerClickListener(DeviceTrackingSet.this);
				}

				deviceMarker.setPosition(deviceLocation);
				// The icon depends on the heading, the alarm status and the icon set chosen in
				// AppConfig. course is parsed as an int, so a non-numeric value throws and the
				// catch ends the pass.
				deviceMarker.setIcon(DirectionIcons.directionResourceId(
						Integer.parseInt(trackingInfo.course),
						trackingInfo.status,
						AppConfig.getInstance(DeviceTrackingSet.this)
								.getSelectedIcon()));

				String alarm = "";

				// Only status codes 0 to 4 produce an alarm label, followed by the detail text
				// after the dash. Any other code leaves alarm empty.
				switch (trackingInfo.status) {
				case 0:
					alarm = getResources().getString(R.string.alarm_speeding)
							+ " " + trackingInfo.statusDetail;
					break;
				case 1:
					alarm = getResources().getString(R.string.alarm_oil)
							+ " " + trackingInfo.statusDetail;
					break;
				case 2:
					alarm = getResources().getString(R.string.alarm_immobilize)
							+ " " + trackingInfo.statusDetail;
					break;
				case 3:
					alarm = getResources().getString(R.string.alarm_vibrate)
							+ " " + trackingInfo.statusDetail;
					break;
				case 4:
					alarm = getResources().getString(R.string.alarm_offline)
							+ " " + trackingInfo.statusDetail;
					break;
				}

				statusText = "";

				// Maps "isGPS" to a label: 0 is cache, 2 is online, and 1 or any other value falls
				// to offline.
				switch (trackingInfo.gpsType) {
				case 0:
					statusText = getResources().getString(R.string.cache);
					break;
				case 2:
					statusText = getResources().getString(R.string.online);
					break;
				case 1:
				default:
					statusText = getResources().getString(R.string.offline);
					break;
				}

				// Info text layout: line one is name, connection label and alarm; line two is the
				// position time; line three is speed in km/h and the direction name taken from the
				// same course value.
				String info = trackingInfo.name + " "
						+ statusText + " " + alarm + "\n"
						+ trackingInfo.time + "\n"
						+ getResources().getString(R.string.speed) + ":"
						+ trackingInfo.speed + "Km/h" + "  "
						+ getResources().getString(R.string.direction) + ":"
						+ getResources().getString(DirectionIcons.directionIconId(Integer.parseInt(trackingInfo.course)));

				if (trackingInfo.stopped && trackingInfo.stopMinutes != null) {
					// stopMinutes is split into days, hours and minutes. For example, 1565 gives 1
					// day (1440), 2 hours (120) and 5 minutes. The hours part is shown whenever
					// days are shown, even when it is 0. If "stm" was missing, no stop time is shown.
					int day = Integer.parseInt(trackingInfo.stopMinutes)
							/ (60 * 24);
					int tm = Integer.parseInt(trackingInfo.stopMinutes);
					int hour = (tm - day * (60 * 24)) / 60;
					int minute = Integer.parseInt(trackingInfo.stopMinutes)
							- (day * (60 * 24)) - (hour * 60);

					info = info
							+ "\n"
							+ getString(R.string.stop)
							+ ":"
							+ (day > 0 ? (day + getString(R.string.day_)) : "")
							+ (hour > 0 || day > 0 ? (hour + getString(R.string.hour_))
									: "")
							+ minute + getString(R.string.min_);
				}

				// Appends longitude after the "gps" label and latitude after the latitude label,
				// on their own line.
				info = info
						+ "\n"
						+ getResources().getString(R.string.gps) + ":"
						+ trackingInfo.longitude + " "
						+ getResources().getString(R.string.latitude) + ":"
						+ trackingInfo.latitude;
				
				deviceMarker.setInfo(info);

				mapFragment.addOrUpdateMarker(deviceMarker);
				
				// Opens the marker's info only on the first pass or on the pass right after a
				// manual refresh.
				if(centerOnDevice){
					mapFragment.selectMarker(deviceMarker);
				}

				// In mode 2 the camera target follows the device on every fix. The zoom is set to
				// 16 only on a centering pass, so other passes send a target alone.
				if (trackMode == 2) {
					CameraUpdate cameraUpdate = new CameraUpdate();
					cameraUpdate.setTarget(deviceLocation);

					if (centerOnDevice) {
						cameraUpdate.setZoom(16.0F);
					}

					mapFragment.setMapStatus(cameraUpdate);

				} else if (trackMode == 0 && centerOnDevice) {
					drawRoute();
				}

				// Reset after the camera choices so that only one pass recenters per start or
				// refresh.
				centerOnDevice = false;

				drawTrackLine();
				updateDistance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private TrackPoint trackingInfo;
	private String statusText;
	private Button modeButton;

	/**
	 * 请求时候显示进度
	 */
	private boolean showProgress = true;

	/**
	 * 地址显示的标签
	 */
	private boolean showAddressLabel = true;
	MapPolyline routeLine;
	private boolean resumed;
	private GeoPoint deviceLocation;
	private GeoPoint myLocation;
	MapMarker deviceMarker;
	String shareUrl;
	Dialog settingsDialog;

	/**
	 * Hides the distance label unless both positions are known and the phone fix has no axis equal
	 * to 0 or -1.0. The distance is shown in metres below 1000: 850.4 shows "850m" and 12345.6
	 * shows "12.35km". Above 3,000,000 (3000 km) the label is hidden.
	 */
	private void updateDistance() {
		// 计算两点间距离
		if (deviceLocation != null && myLocation != null
				&& (myLocation.getLatitude() != 0 && myLocation.getLongitude() != 0)
				&& (myLocation.getLatitude() != -1.0 && myLocation.getLongitude() != -1.0)) {
			findViewById(R.id.devide_distance_view).setVisibility(View.VISIBLE);

			double distance = GeoDistance.distance(deviceLocation.getLatitude(),
					deviceLocation.getLongitude(),
					myLocation.getLatitude(), myLocation.getLongitude());

			if (distance <= 3000000) {
				if (distance < 1000) {
					((TextView) findViewById(R.id.devide_distance_distance))
							.setText(getResources().getString(R.string.distance) + " "
									+ (int) (distance) + "m");
				} else {
					((TextView) findViewById(R.id.devide_distance_distance))
							.setText(getResources().getString(R.string.distance)
									+ " "
									+ String.format("%.2f",
											distance / 1000)
									+ "km");
				}
			} else {
				findViewById(R.id.devide_distance_view)
						.setVisibility(View.GONE);
			}

		} else {
			findViewById(R.id.devide_distance_view).setVisibility(View.GONE);
		}
	}

	/**
	 * Used for the first framing in free mode and when the mode button returns to free mode. It
	 * works with whichever of the two positions is known.
	 */
	private void drawRoute() {
		if (myLocation != null && deviceLocation != null) {
			// fitBounds receives the device first and then the phone. If only one location is
			// known, the camera centers on it at zoom 16.
			List<GeoPoint> points = new LinkedList<GeoPoint>();
			points.add(deviceLocation);
			points.add(myLocation);

			mapFragment.fitBounds(points);
		}
		// 没有路线，居中设备位置
		else if (deviceLocation != null) {
			CameraUpdate cameraUpdate = new CameraUpdate();
			cameraUpdate.setZoom(16);
			cameraUpdate.setTarget(deviceLocation);
			mapFragment.setMapStatus(cameraUpdate);
		}
		// 没有路线，居中手机位置
		else if (myLocation != null) {
			CameraUpdate cameraUpdate = new CameraUpdate();
			cameraUpdate.setZoom(16);
			cameraUpdate.setTarget(myLocation);
			mapFragment.setMapStatus(cameraUpdate);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		centerOnDevice = true; // 第一次居中显示设备
		firstLocation = true; // 第一次显示手机位置

		setContentView(R.layout.map_track_content2);

		findViewById(R.id.head_back_btn).setOnClickListener(this);
		findViewById(R.id.head_refresh_btn).setOnClickListener(this);
		ImageButton streetBtn = (ImageButton) findViewById(R.id.head_street_btn);
		streetBtn.setOnClickListener(this);
		modeButton = ((Button) findViewById(R.id.head_mode_btn));
		modeButton.setOnClickListener(this);
		findViewById(R.id.head_pass_btn).setOnClickListener(this);

		// Both branches hide the street button. Map type 2 shows the satellite checkbox and any
		// other type hides it.
		if (AppConfig.getInstance(this)
				.getMapType() != 2) {
			streetBtn.setVisibility(View.GONE);
			findViewById(R.id.isSatellite).setVisibility(View.GONE);
		} else {
			streetBtn.setVisibility(View.GONE);
			findViewById(R.id.isSatellite).setVisibility(View.VISIBLE);
		}

		if (AppConfig.getInstance(this)
				.getLoginType() == 0) {
			for (int i = 0; i < Application.getDeviceArray().length(); i++) {
				JSONObject item;
				try {
					item = Application.getDeviceArray().getJSONObject(i);
					if (AppConfig.getInstance(this)
							.getSelectedDevice() == item.getInt("id")) {
						item.getInt("model");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else {
			AppConfig.getInstance(this)
					.getSelectedDeviceModel();
		}

		// The title shows the device name with a "resolving" placeholder until an address reply
		// replaces it in onResult.
		addressView = (TextView) findViewById(R.id.head_title_text);
		addressView.setText(AppConfig.getInstance(this).getSelectedDeviceName()
				+ ":" + getResources().getString(R.string.resolving_time));

		countText = (TextView) findViewById(R.id.head_count_text);
		// The fragment is committed first, and its location, camera and listener settings are
		// applied right after on the same instance.
		mapFragment = MapFragment2.newInstance();

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.container, mapFragment);
		ft.commit();
		mapFragment.setMyLocationEnabled(true);
		mapFragment.setLocationButtonEnabled(true);
		// Only modes 1 and 2 have a followed point. In free mode center stays null and the user
		// can pan freely.
		mapFragment.setOnFMapStatusChangedListener(new MapController.MapStatusListener() {
			@Override
			public void onStatusChanged(CameraUpdate status) {
				GeoPoint center = null;
				// While following, any camera drift of more than about 0.00001 degrees is pulled
				// back to the followed point. The tolerance keeps this callback from reacting to
				// its own setMapStatus again and again.
				if (trackMode == 1) {
					center = myLocation;
				} else if (trackMode == 2) {
					center = deviceLocation;
				}

				if (center != null
						&& ((Math.abs(center.getLatitude() - status.getTarget().getLatitude()) > 0.00001)
						|| (Math.abs(center.getLongitude() - status.getTarget().getLongitude()) > 0.00001))) {
					CameraUpdate cameraUpdate = new CameraUpdate();
					cameraUpdate.setTarget(center);
					mapFragment.setMapStatus(cameraUpdate);
				}
			}
		});

		// 手机定位
		mapFragment.setOnFMyLocationListener(new MapController.MyLocationListener() {
			@Override
			public void onLocation(GeoPoint point) {
				// Drops null fixes, an exact 0,0 and any fix within 1e-8 of zero on both axes. For
				// example, 0.000000001,0.000000002 is rejected even though it is not exactly zero.
				if (point != null
						&& (point.getLatitude() != 0 || point.getLongitude() != 0)
						&& (!(point.getLatitude() < 0.00000001
								&& point.getLongitude() < 0.00000001
								&& point.getLatitude() > -0.00000001 && point.getLongitude() > -0.00000001))) {
					// Stored even while paused, but nothing is drawn until resumed is true.
					myLocation = point;

					if (resumed) {
						// The first accepted fix in free mode frames both points. In mode 1 every
						// fix recenters the camera on the phone.
						if (trackMode == 0 && firstLocation) {
							drawRoute();
						} else if (trackMode == 1) {
							CameraUpdate cameraUpdate = new CameraUpdate();
							cameraUpdate.setTarget(myLocation);
							mapFragment.setMapStatus(cameraUpdate);
						}

						firstLocation = false;

						drawTrackLine();
						updateDistance();
					}
				}
			}
		});

		findViewById(R.id.mapZoomInButton).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Steps the zoom by one level, disables zoom-in once the maximum is
						// reached and re-enables zoom-out. The zoom-out handler below mirrors this
						// at the minimum.
						mapFragment.setZoom(mapFragment.getMapStatus().getZoom() + 1);

						if (mapFragment.getMapStatus().getZoom() >= mapFragment
								.getMaxZoomLevel()) {
							findViewById(R.id.mapZoomInButton)
									.setEnabled(false);
						}

						findViewById(R.id.mapZoomOutButton).setEnabled(true);
					}
				});

		findViewById(R.id.mapZoomOutButton).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mapFragment.setZoom(mapFragment.getMapStatus().getZoom() - 1) ;

						if (mapFragment.getMapStatus().getZoom() <= mapFragment
								.getMinZoomLevel()) {
							findViewById(R.id.mapZoomOutButton).setEnabled(
									false);
						}

						findViewById(R.id.mapZoomInButton).setEnabled(true);
					}
				});

		// Any default locale whose text contains "zh" gets the Chinese-labelled button images;
		// every other locale gets the English ones.
		if (Locale.getDefault().toString().toLowerCase().contains("zh")) {
			findViewById(R.id.setting_btn)
					.setBackgroundResource(R.drawable.button_setting4);
			findViewById(R.id.isSatellite)
					.setBackgroundResource(R.drawable.button_satellite);
		} else {
			findViewById(R.id.setting_btn)
					.setBackgroundResource(R.drawable.button_setting4_en);
			findViewById(R.id.isSatellite)
					.setBackgroundResource(R.drawable.button_satellite_en);
		}

		findViewById(R.id.setting_btn)
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						showSettingsDialog();
					}
				});

		((CheckBox) findViewById(R.id.isRoadcondition))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mapFragment.getMapStatus();

						if (((CheckBox) findViewById(R.id.isRoadcondition))
								.isChecked()) {
							// Keeps the current map provider and switches between map type 2 when
							// checked and 1 when unchecked.
							mapFragment.setMapType(
									mapFragment.getMapProvider(),
									2);
						} else {
							mapFragment.setMapType(
									mapFragment.getMapProvider(),
									1);
						}
					}
				});

		((CheckBox) findViewById(R.id.isSatellite))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mapFragment.getMapStatus();

						if (((CheckBox) findViewById(R.id.isSatellite))
								.isChecked()) {
							// Passes the checkbox state straight to the fragment's satellite
							// setting.
							mapFragment.setSatellite(true);
						} else {
							mapFragment.setSatellite(false);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Interrupting the thread makes Thread.sleep throw InterruptedException, which leaves the
	 * while loop and ends the thread. Clearing resumed stops phone fixes from redrawing while the
	 * activity is hidden.
	 */
	@Override
	protected void onPause() {
		resumed = false;

		// 关闭刷新进程
		if (refreshThread != null) {
			refreshThread.interrupt();
		}

		mapFragment.onPause();
		super.onPause();
	}

	/**
	 * Setting countdown to 1 and posting a tick at once sends a request right away: the tick drops
	 * it to 0 and it resets to refreshInterval. The new thread's own first tick then shows 9.
	 */
	@Override
	protected void onResume() {
		resumed = true;
		deviceId = AppConfig.getInstance(this).getSelectedDevice();

		countdown = 1;
		countdownHandler.sendEmptyMessage(0);

		refreshThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs until interrupted. A new thread is created on each resume, replacing
					// the reference to the one onPause interrupted.
					while (true) {
						countdownHandler.sendEmptyMessage(0);

						Thread.sleep(1000);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		refreshThread.start();

		mapFragment.onResume();

		super.onResume();
	}

	/**
	 * 开始位置跟踪
	 */
	private void requestTracking() {
		WebServiceCall webServiceCall = new WebServiceCall(this, 0,
				showProgress, "GetTracking");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", deviceId);
		params.put("Model", 0);
		params.put("TimeZones", AppConfig.getInstance(this)
				.getTimeZone());
		params.put("MapType", MapFragment2.getMapTypeName());
		// Locale.toString can contain '#' for script or extension parts, and it is stripped before
		// the value is sent as Language.
		params.put("Language", getResources().getConfiguration().locale
				.toString().replace("#", ""));
		webServiceCall.addListener(this);
		webServiceCall.executeAsync(params);
		showProgress = false;
	}

	/**
	 * Uses task tag 200, which has no branch of its own in onResult and so reaches the final else
	 * that writes the address into the title.
	 */
	private void requestAddress(GeoPoint location) {
		if (showAddressLabel) {
			addressView.setText(AppConfig.getInstance(this).getSelectedDeviceName()
					+ ":" + getResources().getString(R.string.resolving_time));
		}

		WebServiceCall webServiceCall = new WebServiceCall(this, 200, false,
				"GetAddressByLatlng");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Lat", String.valueOf(location.getLatitude()));
		params.put("Lng", String.valueOf(location.getLongitude()));
		params.put("MapType", MapFragment2.getMapTypeName());
		params.put("Language",
				getResources().getConfiguration().locale.toString().replace(
						"#", ""));
		webServiceCall.addListener(this);
		webServiceCall.executeAsync(params);

		showAddressLabel = false;
	}

	/**
	 * Uses task tag 3, sends the chosen duration in hours as Term and clears shareUrl until the
	 * reply arrives.
	 */
	private void saveShareUrl(int hours) {
		shareUrl = "";

		WebServiceCall webServiceCall = new WebServiceCall(this, 3, false,
				"SaveShareURL");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		params.put("TypeID", 0);
		params.put("StartTime", "");
		params.put("EndTime", "");
		params.put("Term", hours);
		params.put("MapType", MapFragment2.getMapTypeName());
		params.put("Language", getResources().getConfiguration().locale
				.toString().replace("#", ""));
		webServiceCall.addListener(this);
		webServiceCall.executeAsync(params);
	}

	/**
	 * Uses task tag 4 and sends the stored user password as Pass together with the device id.
	 */
	private void clearShareUrl() {
		WebServiceCall webServiceCall = new WebServiceCall(this, 4, false,
				"ClearShareURL");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		params.put("TypeID", 0);
		params.put("Pass", AppConfig.getInstance(this).getUserPass());
		webServiceCall.addListener(this);
		webServiceCall.executeAsync(params);
	}

	/**
	 * Dispatches on the tag passed to WebServiceCall: 0 is a position, 101 an error code, 3 a new
	 * share link, 4 a cleared link, and any other tag is treated as an address string.
	 */
	@Override
	public void onResult(String method, int taskTag, String result) {
		if (taskTag == 0) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getInt("state") == 0) {
					trackingInfo = new TrackPoint();
					trackingInfo.deviceId = AppConfig.getInstance(this).getSelectedDevice();
					trackingInfo.name = AppConfig.getInstance(this).getSelectedDeviceName();
					trackingInfo.time = jsonObject.getString("positionTime");
					trackingInfo.longitude = Double.parseDouble(jsonObject
							.getString("lng"));
					trackingInfo.latitude = Double.parseDouble(jsonObject
							.getString("lat"));
					trackingInfo.course = jsonObject.getString("course");
					trackingInfo.speed = Double.parseDouble(jsonObject
							.getString("speed"));
					trackingInfo.stopped = jsonObject.getInt("isStop") == 1;
					// "stm" is optional; when it is absent, stopMinutes is not set by this reply.
					if (jsonObject.has("stm")) {
						trackingInfo.stopMinutes = jsonObject.getString("stm");
					}
					trackingInfo.gpsType = jsonObject.getInt("isGPS");
					trackingInfo.statusDetail = "";

					// status is either a plain code or "code-detail". For example, "0-120" gives
					// status 0 and detail "120", which is shown as the speeding alarm followed by
					// 120.
					if (jsonObject.getString("status").indexOf("-") >= 0) {
						String[] statusTexts = jsonObject.getString("status")
								.split("-");
						trackingInfo.status = Integer.parseInt(statusTexts[0]);

						if (statusTexts.length > 1) {
							trackingInfo.statusDetail = statusTexts[1];
						}
					} else {
						trackingInfo.status = jsonObject.getInt("status");
					}
				}
				trackingHandler.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (taskTag == 101) {
			// The codes -1, -2 and -3 each show their own toast. -4 and any other value show
			// nothing.
			if (result.equals("-1")) {
				Toast.makeText(this, R.string.error_permission, Toast.LENGTH_LONG)
						.show();
			} else if (result.equals("-2")) {
				Toast.makeText(this, R.string.error_offline, Toast.LENGTH_LONG)
						.show();
			} else if (result.equals("-3")) {
				Toast.makeText(this, R.string.error_no_gps_signal,
						Toast.LENGTH_LONG).show();
			} else if (result.equals("-4")) {
			}

		} else if (taskTag == 3) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getInt("state") == 0) {
					shareUrl = jsonObject.getString("url");

					// Replaces "$$" in the share text with the device name, appends the returned
					// URL and offers it through the system chooser.
					String content = getString(R.string.share_track);
					content = content.replace("$$",
							AppConfig.getInstance(this).getSelectedDeviceName());

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain"); // 纯文本
					intent.putExtra(Intent.EXTRA_TEXT, content + shareUrl);
					startActivity(Intent.createChooser(intent,
							getString(R.string.share)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (taskTag == 4) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getInt("state") == 0) {
					Toast.makeText(this, getString(R.string.share_cleared),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// An empty address reply leaves the current title as it is.
			if (result.length() > 0) {
				addressView.setText(AppConfig.getInstance(this)
						.getSelectedDeviceName()
						+ ":" + result);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_back_btn:
			finish();
			break;

		case R.id.head_street_btn:
			startActivity(new Intent(this, PanoView.class));

			break;

		case R.id.head_pass_btn: {
			try {
				// Without a device fix the button does nothing. Otherwise it opens a geo: URI in
				// whatever map app handles ACTION_VIEW.
				if (deviceLocation == null)
					return;
				Uri gmmIntentUri = null;
				String locale = Locale.getDefault().toString().toLowerCase();

				// zh-HK with the Google map uses the WGS coordinates with a ?q= marker, and zh-HK
				// with another map uses the map's own coordinates. Other zh locales use six
				// decimals and no query, and every non-zh locale uses the plain coordinates with
				// ?q=.
				if (locale.contains("zh")) {
					if (locale.contains("hk")) {
						if (MapFragment2.getMapTypeName().toLowerCase().equals("google")) {
							gmmIntentUri = Uri.parse("geo:"
									+ deviceLocation.getWgsLat()
									+ ","
									+ deviceLocation.getWgsLng()
									+ "?q="
									+ deviceLocation.getWgsLat()
									+ ","
									+ deviceLocation.getWgsLng());
						} else {
							gmmIntentUri = Uri.parse("geo:"
									+ deviceLocation.getLatitude()
									+ ","
									+ deviceLocation.getLongitude()
									+ "?q="
									+ deviceLocation.getLatitude()
									+ ","
									+ deviceLocation.getLongitude());
						}
					} else {
						gmmIntentUri = Uri.parse("geo:"
								+ String.format("%.6f", deviceLocation.getLatitude())
								+ ","
								+ String.format("%.6f", deviceLocation.getLongitude()));

					}
				}
				else {
					gmmIntentUri = Uri.parse("geo:" + deviceLocation.getLatitude() + ","
							+ deviceLocation.getLongitude() + "?q=" + deviceLocation.getLatitude()
							+ "," + deviceLocation.getLongitude());
				}

				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				startActivity(mapIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

		}

			break;

		// Cycles 0 → 1 → 2 → 0. Moving to 1 requires a phone fix and moving to 2 requires a device
		// fix; without one the mode and its button image stay as they are.
		case R.id.head_mode_btn: {
			// 自由视角
			if (trackMode == 0) {
				if (myLocation != null) {
					CameraUpdate cameraUpdate = new CameraUpdate();
					cameraUpdate.setZoom(16);
					cameraUpdate.setTarget(myLocation);
					mapFragment.setMapStatus(cameraUpdate);

					trackMode = 1;
					modeButton.setBackgroundResource(R.drawable.setting1);
				}
			} else if (trackMode == 1) {
				if (deviceLocation != null) {
					CameraUpdate cameraUpdate = new CameraUpdate();
					cameraUpdate.setZoom(16);
					cameraUpdate.setTarget(deviceLocation);
					mapFragment.setMapStatus(cameraUpdate);

					trackMode = 2;
					modeButton.setBackgroundResource(R.drawable.setting2);
				}
			} else if (trackMode == 2) {
				trackMode = 0;
				modeButton.setBackgroundResource(R.drawable.setting0);

				drawRoute();
			}
		}
			break;

		// Forces the progress indicator, a recentering pass and a title reset. Setting countdown
		// to 1 makes the posted tick send the request at once.
		case R.id.head_refresh_btn: {
			showProgress = true;
			centerOnDevice = true;

			showAddressLabel = true;

			countdown = 1;
			countdownHandler.sendEmptyMessage(0);
		}

			break;
		}
	}

	/**
	 * 显示设置对话框
	 */
	private void showSettingsDialog() {
		if (settingsDialog != null) {
			settingsDialog.cancel();
		}

		View dialogView = getLayoutInflater().inflate(
				R.layout.fmap_giffence_settings, null);

		final Dialog settingDialog = new Dialog(this,
				R.style.appThemeDialog);

		settingsDialog = settingDialog;
		settingDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		WindowManager.LayoutParams params = settingDialog.getWindow()
				.getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		final RadioGroup hourGroup = (RadioGroup) dialogView
				.findViewById(R.id.minuteGroup);
		final RadioGroup dayGroup = (RadioGroup) dialogView
				.findViewById(R.id.hourGroup);

		// One shared listener on both groups keeps at most one duration checked across them.
		RadioGroupLinker linker = new RadioGroupLinker(hourGroup, dayGroup);

		hourGroup.setOnCheckedChangeListener(linker);
		dayGroup.setOnCheckedChangeListener(linker);

		Button cancelBtn = (Button) dialogView.findViewById(R.id.cancel_btn);
		Button okBtn = (Button) dialogView.findViewById(R.id.ok_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				settingDialog.cancel();
			}
		});

		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 1小时,2小时,3小时,5小时,10小时（最多10小时）
				int hours = 0;

				// If both groups have a checked button, the day group overrides the hour group. If
				// nothing is checked, hours stays at 0 and nothing is sent.
				switch (hourGroup.getCheckedRadioButtonId()) {
				case R.id.r_1hour:
					hours = 1;
					break;
				case R.id.r_2hour:
					hours = 2;
					break;
				case R.id.r_3hour:
					hours = 3;
					break;
				case R.id.r_5hour:
					hours = 5;
					break;
				case R.id.r_10hour:
					hours = 10;
					break;
				}

				// 24小时,48小时,72小时,168小时,360小时（最多15天）
				switch (dayGroup.getCheckedRadioButtonId()) {
				case R.id.r_1day:
					hours = 24;
					break;
				case R.id.r_2day:
					hours = 48;
					break;
				case R.id.r_3day:
					hours = 72;
					break;
				case R.id.r_7day:
					hours = 168;
					break;
				case R.id.r_15day:
					hours = 360;
					break;
				}

				if (hours == 0) {
					return;
				}

				saveShareUrl(hours);

				settingDialog.cancel();
			}
		});

		// Asks for confirmation before clearing the share link; only the positive button calls
		// clearShareUrl.
		TextView unShareBtn = (TextView) dialogView
				.findViewById(R.id.unshare_btn);
		unShareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DeviceTrackingSet.this);
				builder.setMessage(R.string.clear_share_request);
				builder.setTitle(R.string.tip);
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								clearShareUrl();
							}
						});

				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		// Applies the full-width, wrap-content size before showing. A tap outside the dialog
		// cancels it.
		settingDialog.onWindowAttributesChanged(params);
		settingDialog.setCanceledOnTouchOutside(true);
		settingDialog.show();
	}

	/**
	 * Clearing one group fires its own OnCheckedChangeListener, which is this same linker. The
	 * updating flag makes that nested call return at once, so it does not clear the group the user
	 * just checked.
	 */
	class RadioGroupLinker implements RadioGroup.OnCheckedChangeListener {
		RadioGroup groupOne;
		RadioGroup groupTwo;
		boolean updating;

		public RadioGroupLinker(RadioGroup first, RadioGroup second) {
			groupOne = first;
			groupTwo = second;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (updating)
				return;

			updating = true;
			if (group == groupOne)
				groupTwo.clearCheck();
			else
				groupOne.clearCheck();
			updating = false;
		}
	}

	/**
	 * Draws a straight two-point line from the device to the phone, in green with width 5. It is
	 * skipped until both positions are known.
	 */
	public void drawTrackLine() {
		if (deviceLocation != null && myLocation != null) {
			// The polyline is created once and then reused, so that addRoute replaces it on
			// the map instead of adding a new line each time.
			if (routeLine == null) {
				routeLine = new MapPolyline();
				routeLine.setColor(Color.rgb(0, 255, 51));
				routeLine.setWidth(5);
			}

			List<GeoPoint> points = new ArrayList<GeoPoint>();
			points.add(deviceLocation);
			points.add(myLocation);
			routeLine.setPoints(points);
			mapFragment.addRoute(routeLine);
		}
	}

	/**
	 * Tapping the device marker selects it in the fragment, the same call a centering pass makes.
	 */
	@Override
	public void onMarkerClick(MapMarker marker) {
		mapFragment.selectMarker(marker);
	}
}
