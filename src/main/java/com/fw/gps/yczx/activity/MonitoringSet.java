/*
 * Shows the user's monitored devices as markers on a live map that refreshes on a countdown. A
 * background thread posts a tick each second to countdownHandler; when the countdown reaches zero,
 * fetchMonitorData calls the GetMonitorByUserID service. onResult parses the reply into devices
 * and posts to dataHandler, which redraws only the changed markers and then moves the camera for
 * the current mode. mode 0 fits all markers, mode 1 follows the phone's own location, and mode 2
 * follows the selected device; the switch button cycles through them. Selecting a marker stores it
 * as the selected device and looks up its address through GetAddressByLatlng, whose answer comes
 * back to onResult with method id 1.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fw.gps.model.MonitorDevice;
import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.DirectionIcons;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.R;
import com.fw.gps.yczx.map.CameraUpdate;
import com.fw.gps.yczx.map.GeoPoint;
import com.fw.gps.yczx.map.MapConstants;
import com.fw.gps.yczx.map.MapController;
import com.fw.gps.yczx.map.MapFragment2;
import com.fw.gps.yczx.map.MapMarker;
import com.fw.gps.yczx.service.Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitoringSet extends Activity implements WebServiceCall.ResultListener, MapMarker.OnMarkerClickListener {
	private MapFragment2 mapFragment = null;
	/**
	 * Set for each new map (initMap) and cleared after the first data pass on it, so that pass either
	 * zooms to the selected device (mode 2) or fits all markers (mode 0). Later refreshes keep the
	 * user's zoom.
	 */
	boolean zoomPending = false;
	/**
	 * Set only in onCreate and cleared on the first location fix received while resumed, so in
	 * mode 0 the map fits markers to the phone's location once per activity.
	 */
	boolean fitPending = false;

	/**
	 * Seconds between fetches, since the refresh thread posts one tick per second and each tick
	 * takes one off countdown.
	 */
	private int refreshInterval = 10;
	private int countdown = refreshInterval;
	private TextView countdownText;

	private List<MonitorDevice> devices;
	/**
	 * Last drawn state per device id: the baseline for change detection in dataHandler and the
	 * lookup used by selectMarker.
	 */
	private HashMap<Integer, MonitorDevice> previousDevices;
	/**
	 * Keyed by device id and kept across the new map fragments that initMap creates.
	 */
	private HashMap<Integer, MapMarker> markers;

	private Thread refreshThread = null;
	/**
	 * Position in devices that the switch button steps through in mode 2; -1 means the next step
	 * starts again at the first device.
	 */
	private int selectedIndex = -1;
	private int mode = 0;
	
	private LinearLayout infoPanel;
	private TextView addressText;

	private GeoPoint myLocation;
	private GeoPoint focusLocation;
	private MapMarker selectedMarker;
	
	private Button switchButton;
	
	/**
	 * Created on the main thread as a field initializer, so ticks posted from the refresh thread
	 * are handled on the UI thread.
	 */
	private Handler countdownHandler = new Handler() {
		

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// With refreshInterval 10, a fetch resets countdown to 10 and ten ticks later it
				// reaches 0 and fetches again; setting countdown to 1 makes the next tick fetch at
				// once.
				countdown--;
				if (countdown <= 0) {
					fetchMonitorData();
					countdown = refreshInterval;
				}

				// The "#n" placeholder in the countdown text is replaced with the seconds left.
				countdownText.setText(getResources().getString(R.string.countdown_desc).replace("#n", String.valueOf(countdown)));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		};
	};

	/**
	 * True only for the first fetch after creation and for a fetch started by the refresh button;
	 * fetchMonitorData clears it after each call.
	 */
	private boolean showLoading = true;
	/**
	 * When true, loadAddress first shows a "getting address" placeholder; it is cleared after one
	 * lookup and set again by the refresh button.
	 */
	private boolean needAddress = true;
	/**
	 * Lets the location listener move the camera only between onResume and onPause.
	 */
	private boolean resumed;

	/**
	 * Posted by onResult once devices holds the newest reply.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);

				boolean refresh;
				for (int position = 0; position < devices.size(); position++) {
					int id = devices.get(position).id;

					refresh = false;
					// A device is redrawn only if it is new or its status, course, latitude or
					// longitude changed, so a change only in speed or time leaves its info text as
					// it was.
					if (!previousDevices.containsKey(id)) {
						refresh = true;
					} else if (previousDevices.get(id).status != devices.get(position).status) {
						refresh = true;
					}else if (previousDevices.get(id).course != devices.get(position).course) {
						refresh = true;
					}else if (previousDevices.get(id).lat != devices.get(position).lat) {
						refresh = true;
					}else if (previousDevices.get(id).lng != devices.get(position).lng) {
						refresh = true;
					}

					if (refresh) {
						GeoPoint latLng = MapFragment2.createGeoPoint(devices.get(position).lat, devices.get(position).lng);

						MapMarker marker = markers.get(id);
						// Each device id gets one marker, created on first sight and reused on
						// later passes.
						if (marker == null) {
							marker = new MapMarker();
							marker.setId(String.valueOf(id));
							marker.setType(MapConstants.TYPE_ICON_CENTER);
							marker.setOnMarkerClickListener(MonitoringSet.this);
							marker.setTitle(devices.get(position).name);
							markers.put(id, marker);
						}

						marker.setPosition(latLng);
						// course arrives as a string; a non-numeric value throws here and the
						// catch at the end abandons the rest of this pass.
						marker.setIcon(DirectionIcons.directionResourceId(Integer.parseInt(devices.get(position).course), devices.get(position).status, 0));

						// focusLocation follows the selected device, but selectedMarker is taken
						// from the data pass only on the first pass after initMap.
						if (AppConfig.getInstance(MonitoringSet.this).getSelectedDevice() == (devices.get(position).id)) {
							focusLocation = latLng;
							if (zoomPending) {
								selectedMarker = marker;
							}
						}

						String statusString = "";
						// Status codes 0 to 4 pick a label followed by the status text; any other
						// code leaves the status part empty.
						switch (devices.get(position).status) {
						case 0:
							statusString = getResources().getString(R.string.stop) + " " + devices.get(position).statusText;
							break;
						case 1:
							statusString = getResources().getString(R.string.move) + " " + devices.get(position).statusText;
							break;
						case 2:
							statusString = getResources().getString(R.string.control) + " " + devices.get(position).statusText;
							break;
						case 3:
							statusString = getResources().getString(R.string.offline) + " " + devices.get(position).statusText;
							break;
						case 4:
							statusString = getResources().getString(R.string.sms) + " " + devices.get(position).statusText;
						}

						String gpsStatusString = "";
						// Unknown isGPS values fall back to the network positioning label.
						switch (devices.get(position).isGPS) {
						case 0:
							gpsStatusString = getResources().getString(R.string.non_positioning);
							break;
						case 1:
							gpsStatusString = getResources().getString(R.string.network_positioning);
							break;
						case 2:
							gpsStatusString = getResources().getString(R.string.base_station_positioning);
							break;
						default:
							gpsStatusString = getResources().getString(R.string.network_positioning);
							break;
						}
						String snippet = devices.get(position).name + " " + gpsStatusString + " " + statusString + "\n" + devices.get(position).positionTime + "\n" + getResources().getString(R.string.speed) + ":"
								+ devices.get(position).speed + "Km/h  " + getResources().getString(R.string.direction) + ":"
								+ getResources().getString(DirectionIcons.directionIconId(Integer.parseInt(devices.get(position).course)));

						
						if (devices.get(position).isStop) {
							// Example: stopMinutes "1500" gives days 1, hours (1500 - 1440) / 60 =
							// 1, mins 1500 - 1440 - 60 = 0; hours are printed whenever days is
							// above 0, even when hours is 0.
							int days = Integer.parseInt(devices.get(position).stopMinutes) / 1440;
							int hours = (Integer.parseInt(devices.get(position).stopMinutes) - (24 * 60 * days)) / 60;
							int mins = Integer.parseInt(devices.get(position).stopMinutes) - (24 * 60 * days) - 60 * hours;
							
							snippet = snippet + "\n" + getResources().getString(R.string.server_time) + ":" + (days>0?(days + getResources().getString(R.string.day)):"") + (hours>0||days>0?(hours + getResources().getString(R.string.hour)):"") + mins + getResources().getString(R.string.minute);
						}
						

						marker.setInfo(snippet);
						mapFragment.addOrUpdateMarker(marker);

						// The drawn object becomes the new baseline for this id.
						previousDevices.put(devices.get(position).id, devices.get(position));
					}
				}
				
				//Focus on the selected device
				if (mode == 2 && focusLocation != null) {
					CameraUpdate cu = new CameraUpdate();
					cu.setTarget(focusLocation);
					if (zoomPending) {
						cu.setZoom(16);
					}
					mapFragment.setMapStatus(cu);
				}else if (mode == 0 && zoomPending) { //Fit to markers
					fitMapToMarkers();
				}
				
				// Once set, selectedMarker stays set, so its info window is reopened on every
				// pass.
				if (selectedMarker != null){
					mapFragment.selectMarker(selectedMarker);
				}

				// Not reached if an exception aborts the pass, so the next pass tries the initial
				// zoom or fit again.
				zoomPending = false;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};


	/**
	 * Called from every onResume, so each resume puts a new fragment in place and re-registers its
	 * listeners. The markers map still holds the MapMarker objects; the next data pass draws them on
	 * the new map and places its camera.
	 */
	private void initMap() {
		zoomPending = true;
		mapFragment = MapFragment2.newInstance();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.mapView, mapFragment);
		transaction.commit();
		
		mapFragment.setMyLocationEnabled(true);
		mapFragment.setLocationTracking(true);
		
		// In modes 1 and 2, any camera move leaving the target more than 0.00001 degrees away on
		// either axis is pulled back to that target, so panning snaps back.
		mapFragment.setOnFMapStatusChangedListener(new MapController.MapStatusListener() {
			
			@Override
			public void onStatusChanged(CameraUpdate pCameraUpdate) {
				GeoPoint point = null;
				if (mode == 1){
					point = myLocation;
				}else if (mode == 2){
					point = focusLocation;
				}
				
				if (point == null) {
					return;
				}

				if ((Math.abs(point.getLatitude() - pCameraUpdate.getTarget().getLatitude()) > .00001) || (Math.abs(point.getLongitude() - pCameraUpdate.getTarget().getLongitude()) > 0.00001)) {
					CameraUpdate cu = new CameraUpdate();
					cu.setTarget(point);
					mapFragment.setMapStatus(cu);
				}
			}
		});

		// Fixes that are null, exactly (0, 0), or within 0.00000001 degrees of it on both axes are
		// dropped.
		mapFragment.setOnFMyLocationListener(new MapController.MyLocationListener() {
			
			@Override
			public void onLocation(GeoPoint pGeoPoint) {
				if (pGeoPoint == null) {
					return;
				}
				if (pGeoPoint != null && (pGeoPoint.getLatitude() != 0 || pGeoPoint.getLongitude() != 0)) {
				} else {
					return;
				}

				// Ignore fixes negligibly close to (0, 0)
				if ((pGeoPoint.getLatitude() < 0.00000001 && pGeoPoint.getLatitude() > -0.00000001) && (pGeoPoint.getLongitude() < 0.00000001 && pGeoPoint.getLongitude() > -0.00000001)) {

					return;
				}

				// The location is kept even while paused; only the camera moves wait for resumed.
				myLocation = pGeoPoint;
				if (resumed) {
					if (mode == 0 && fitPending) {
						fitMapToMarkers();
					}else if (mode == 1) {
						CameraUpdate cu = new CameraUpdate();
						cu.setTarget(myLocation);
						mapFragment.setMapStatus(cu);
					}
					fitPending = false;
				}
			}
		});
		
		// Tapping a marker's info window returns to mode 0, clears the device cycling position and
		// hides the info panel.
		mapFragment.setOnPopClickListener(new MapController.PopClickListener() {
			
			@Override
			public void onPopClick(MapMarker pMapMarker) {
				selectedIndex = -1;
				mode = 0;
				infoPanel.setVisibility(View.GONE);
			}
		});
		
	}

	/**
	 * Collects every marker position plus the phone's location; two or more points are fitted into
	 * view. A single point is centered at zoom 16 only when it is the phone's location; one marker
	 * alone or no points leaves the camera as it is.
	 */
	private void fitMapToMarkers() {
		List<GeoPoint> points = new LinkedList<GeoPoint>();
		Iterator<Map.Entry<Integer, MapMarker>> iterator = markers.entrySet().iterator();
		while (iterator.hasNext()) {
			points.add(iterator.next().getValue().getPosition());
		}

		if (myLocation != null) {
			points.add(myLocation);
		}

		if (points.size() > 1) {

			mapFragment.fitBounds(points);
		} else if (myLocation != null) {
			CameraUpdate cu = new CameraUpdate();
			cu.setZoom(16);
			cu.setTarget(myLocation);
			mapFragment.setMapStatus(cu);
		}
	}

	/**
	 * Does nothing while the info panel is hidden; the request uses method id 1, so onResult
	 * treats its reply as an address.
	 */
	private void loadAddress(GeoPoint latLng) {
		if (infoPanel.getVisibility() == View.VISIBLE) {
			if (needAddress) {
				addressText.setText(AppConfig.getInstance(this).getSelectedDeviceName() + ":" + getResources().getString(R.string.getting_address));
			}
			WebServiceCall wsCall = new WebServiceCall(MonitoringSet.this, 1, false, "GetAddressByLatlng");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("Lat", String.valueOf(latLng.getLatitude()));
			params.put("Lng", String.valueOf(latLng.getLongitude()));
			params.put("MapType", MapFragment2.getMapTypeName());
			// Strips the '#' that Locale.toString puts before script or extension parts.
			params.put("Language", getResources().getConfiguration().locale.toString().replace("#", ""));
			wsCall.addListener(MonitoringSet.this);
			wsCall.executeAsync(params);

			needAddress = false;
		}
	}

	private void fetchMonitorData() {
		// Method id 0 routes the reply to the device-list branch of onResult.
		WebServiceCall wsCall = new WebServiceCall(MonitoringSet.this, 0, showLoading, "GetMonitorByUserID", true);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", AppConfig.getInstance(this).getUserId());
		params.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		params.put("MapType", MapFragment2.getMapTypeName());
		params.put("Language", getResources().getConfiguration().locale.toString().replace("#", ""));
		wsCall.addListener(MonitoringSet.this);
		wsCall.executeAsync(params);

		showLoading = false;
	}

	/**
	 * Confirming empties the shared device list and map, stores an empty value through setKey2018,
	 * stops the Alert service unless push is enabled, then finishes and ends the process.
	 */
	protected void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(R.string.login_out);

		builder.setTitle(R.string.layout_titleno).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Application.deviceList = new ArrayList<>();
				Application.deviceMap = new HashMap<>();
				AppConfig.getInstance(MonitoringSet.this).setKey2018("");
				if (!AppConfig.getInstance(MonitoringSet.this).isPush()) {
					Intent stopIntent = new Intent();
					stopIntent.setClass(MonitoringSet.this, Alert.class);
					stopService(stopIntent);
				}
				finish();
				Process.killProcess(Process.myPid());
				System.exit(0);
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}
	
	/**
	 * markerId is a device id. The info panel is shown before the device lookup, so when
	 * previousDevices has no entry the panel stays open without an address request.
	 */
	public void selectMarker(int markerId){
		MapMarker marker = markers.get(markerId);
		if (marker != null){
			selectedMarker = marker;
			focusLocation = marker.getPosition();
			mapFragment.selectMarker(selectedMarker);
			
			addressText.setText("");
			infoPanel.setVisibility(View.VISIBLE);
			MonitorDevice device = previousDevices.get(Integer.parseInt(marker.getId()));
			if (device == null) {
				return;
			}
			AppConfig.getInstance(MonitoringSet.this).setSelectedDevice(device.id);
			AppConfig.getInstance(MonitoringSet.this).setSelectedDeviceName(device.name);
			boolean hasCommand = false;

			// Copies the sendCommand string of the device array entry whose id matches; a JSON
			// error on one entry skips only that entry, and with no match the command falls back
			// to "0-0-0-0-0".
			for (int p = 0; p < Application.getDeviceArray().length(); p++) {
				try {
					JSONObject deviceObject = Application.getDeviceArray().getJSONObject(p);
					if (AppConfig.getInstance(MonitoringSet.this).getSelectedDevice() == deviceObject.getInt("id")) {
						AppConfig.getInstance(MonitoringSet.this).setCommand(deviceObject.getString("sendCommand"));
						hasCommand = true;
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (!hasCommand) {
				AppConfig.getInstance(MonitoringSet.this).setCommand("0-0-0-0-0");
			}
			loadAddress(focusLocation);
		}
	}

	/**
	 * Resets the cycling position so the switch button's next step starts at the first device; the
	 * camera recenters on the marker without changing zoom.
	 */
	@Override
	public void onMarkerClick(MapMarker pMapMarker) {
		selectedIndex = -1;
		selectMarker(Integer.parseInt(pMapMarker.getId()));
		CameraUpdate cu = new CameraUpdate();
		cu.setTarget(pMapMarker.getPosition());
		mapFragment.setMapStatus(cu);

	}
	
	/**
	 * Method id 0 carries the device list and any other id carries an address.
	 */
	@Override
	public void onResult(String methodName, int methodId, String result) {
		if (methodId == 0) {
			try {
				JSONObject reply = new JSONObject(result);
				// devices is cleared before parsing, so a JSON error part way through leaves a
				// partial list and dataHandler is not posted.
				devices.clear();
				JSONArray allDevices = reply.getJSONArray("devices");
				int count = allDevices.length();

				for (int p = 0; p < count; p++) {
					JSONObject device = allDevices.getJSONObject(p);
					MonitorDevice monitor = new MonitorDevice();

					monitor.id = device.getInt("id");
					monitor.name = device.getString("name");
					monitor.positionTime = device.getString("positionTime");
					monitor.lng = Double.parseDouble(device.getString("lng"));
					monitor.lat = Double.parseDouble(device.getString("lat"));
					monitor.course = device.getString("course");
					monitor.speed = Double.parseDouble(device.getString("speed"));
					monitor.isGPS = device.getInt("isGPS");
					monitor.isStop = device.getInt("isStop") == 1;
					monitor.stopMinutes = device.getString("stm");
					monitor.statusText = "";
					// A status such as "2-abc" gives status 2 and status text "abc"; without a
					// dash the whole value is read as the status number.
					if (device.getString("status").indexOf("-") >= 0) {
						String[] status = device.getString("status").split("-");
						monitor.status = Integer.parseInt(status[0]);
						if (status.length> 1) {
							monitor.statusText = status[1];
						}
					}else{
						monitor.status = device.getInt("status");
					}

					devices.add(monitor);
				}
				dataHandler.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			String address = result;
			// An empty address hides the address line instead of showing just the device name.
			if (address.length() > 0) {
				addressText.setVisibility(View.VISIBLE);
				addressText.setText(AppConfig.getInstance(this).getSelectedDeviceName() + ":" + address);
			} else {
				addressText.setVisibility(View.GONE);
			}
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		fitPending = true;
		zoomPending = true;
		devices = new LinkedList<MonitorDevice>();
		previousDevices = new HashMap<Integer, MonitorDevice>();
		markers = new HashMap<Integer, MapMarker>();

		setContentView(R.layout.activity_monitoringset);

		// countdown 1 plus an immediate tick makes this tick fetch, with the loading indicator and
		// the address placeholder shown.
		findViewById(R.id.refresh).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoading = true;
				needAddress = true;
				countdown = 1;
				countdownHandler.sendEmptyMessage(0);
			}
		});
		countdownText = (TextView) findViewById(R.id.countdown);
		infoPanel = (LinearLayout) findViewById(R.id.info_panel);
		infoPanel.setVisibility(View.GONE);
		addressText = (TextView) findViewById(R.id.address_txt);
		addressText.setText("");

		// Each zoom button disables itself at the map's zoom limit and re-enables the opposite
		// button.
		findViewById(R.id.btn_big).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mapFragment.setZoom(mapFragment.getMapStatus().getZoom() + 1);
				if (mapFragment.getMapStatus().getZoom() >= mapFragment.getMaxZoomLevel()) {
					findViewById(R.id.btn_big).setEnabled(false);
				}
				findViewById(R.id.btn_small).setEnabled(true);
			}
		});

		findViewById(R.id.btn_small).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mapFragment.setZoom(mapFragment.getMapStatus().getZoom() - 1);
				if (mapFragment.getMapStatus().getZoom() <= mapFragment.getMinZoomLevel()) {
					findViewById(R.id.btn_small).setEnabled(false);
				}
				findViewById(R.id.btn_big).setEnabled(true);
			}
		});

		CheckBox checkBox = (CheckBox) findViewById(R.id.status);
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mapFragment.getMapStatus();
				if (((CheckBox) findViewById(R.id.status)).isChecked()) {
					mapFragment.setMapType(mapFragment.getMapProvider(), 2);
				} else {
					mapFragment.setMapType(mapFragment.getMapProvider(), 1);
				}
			}
		});
		
		switchButton = (Button) findViewById(R.id.switch_button);
		
		// Cycle example with 3 devices: mode 0 goes to mode 1 centered on the phone at zoom 16;
		// from mode 1, index -1 becomes 0 and mode becomes 2; then index 1 and 2; at index 2 the
		// mode 2 test fails, so it goes back to mode 0 and fits all markers. From mode 1 with no
		// devices it goes straight to mode 0.
		switchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mode == 0){
					selectedIndex = -1;
					mapFragment.hideInfoWindow();
					if (myLocation != null) {
						CameraUpdate cu = new CameraUpdate();
						cu.setTarget(myLocation);
						cu.setZoom(16);
						mapFragment.setMapStatus(cu);
					}
					mode = 1;
					switchButton.setBackgroundResource(R.drawable.switch_button_bg2);
				}else if ((mode == 1 && devices.size() > 0) || (mode == 2 && selectedIndex < devices.size() - 1)){
					if (devices.size() > 0) {
						// Moving from -1 gives 0, and passing the last index wraps back to 0.
						selectedIndex++;
						if (selectedIndex < 0) {
							selectedIndex = 0;
						} else if (selectedIndex > devices.size() - 1) {
							selectedIndex = 0;
						}
						selectMarker(devices.get(selectedIndex).id);
						if (focusLocation != null) {
							CameraUpdate cu = new CameraUpdate();
							cu.setTarget(focusLocation);
							cu.setZoom(16);
							mapFragment.setMapStatus(cu);
						}
					}
					mode = 2;
					switchButton.setBackgroundResource(R.drawable.switch_button_bg);

				}else if (mode == 2 || devices.size() == 0){
					selectedIndex = -1;
					fitMapToMarkers();
					mode = 0;
					switchButton.setBackgroundResource(R.drawable.switch_button_bg1);
					fitMapToMarkers();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks before exiting; it is always consumed, and other keys go on to the system.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			confirmExit();

		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Interrupting the thread makes its sleep throw, which ends the tick loop; a new thread is
		// started in onResume.
		resumed = false;
		if (refreshThread != null) {
			refreshThread.interrupt();
		}

		mapFragment.onPause();

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// countdown 1 makes the immediate tick below fetch at once; the thread's first tick soon
		// after brings countdown from 10 to 9.
		countdown = 1;
		// Must run before the first tick so the fetched data is drawn on the new fragment with
		// zoomPending set.
		initMap();
		countdownHandler.sendEmptyMessage(0);
		refreshThread = new Thread(new Runnable() {

			
			@Override
			public void run() {
				try {
					while (true) {
						countdownHandler.sendEmptyMessage(0);
						Thread.sleep(1000L);
					}
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		});
		refreshThread.start();
		mapFragment.onResume();
	}
}
