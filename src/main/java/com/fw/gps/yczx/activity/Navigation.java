package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.DirectionIcons;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.R;
import com.fw.gps.yczx.map.CameraUpdate;
import com.fw.gps.yczx.geo.GeoDistance;
import com.fw.gps.yczx.map.GeoPoint;
import com.fw.gps.yczx.map.MapController;
import com.fw.gps.yczx.map.MapFragment2;
import com.fw.gps.yczx.map.MapMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the phone and the selected device on the map with the distance between them, and hands the
 * device's position to a navigation app.
 */
public class Navigation extends Activity implements View.OnClickListener, WebServiceCall.ResultListener {
	private MapFragment2 mapFragment;
	private TextView distanceText;
	private GeoPoint myLocation;
	private GeoPoint deviceLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navigation);

		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.btn_navigation).setOnClickListener(this);
		distanceText = (TextView) findViewById(R.id.textView_distance);

		mapFragment = MapFragment2.newInstance();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.mapView, mapFragment);
		ft.commit();
		mapFragment.setMyLocationEnabled(true);
		mapFragment.setOnFMyLocationListener(new MapController.MyLocationListener() {
			@Override
			public void onLocation(GeoPoint point) {
				// A fix at 0,0 is the map's "no location yet".
				if (point == null || (point.getLatitude() == 0 && point.getLongitude() == 0)) {
					return;
				}
				boolean first = myLocation == null;
				myLocation = point;
				updateDistance();
				if (first) {
					showBoth();
				}
			}
		});
		updateDistance();
		requestTracking();
	}

	private void requestTracking() {
		WebServiceCall call = new WebServiceCall(this, 0, true, "GetTracking");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		params.put("Model", 0);
		params.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		params.put("MapType", MapFragment2.getMapTypeName());
		params.put("Language", getResources().getConfiguration().locale.toString().replace("#", ""));
		call.addListener(this);
		call.executeAsync(params);
	}

	@Override
	public void onResult(String method, int code, String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.getInt("state") != 0) {
				return;
			}
			deviceLocation = MapFragment2.createGeoPoint(Double.parseDouble(json.getString("lat")),
					Double.parseDouble(json.getString("lng")));
			MapMarker deviceMarker = new MapMarker();
			deviceMarker.setId("device");
			deviceMarker.setPosition(deviceLocation);
			// status is "code" or "code-detail"; the code picks the icon set.
			deviceMarker.setIcon(DirectionIcons.directionResourceId(Integer.parseInt(json.getString("course")),
					Integer.parseInt(json.getString("status").split("-")[0]),
					AppConfig.getInstance(this).getSelectedIcon()));
			deviceMarker.setInfo(AppConfig.getInstance(this).getSelectedDeviceName());
			mapFragment.addOrUpdateMarker(deviceMarker);
			updateDistance();
			showBoth();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updateDistance() {
		if (myLocation == null) {
			distanceText.setText(R.string.no_phone_location);
		} else if (deviceLocation != null) {
			double distance = GeoDistance.distance(myLocation.getLatitude(), myLocation.getLongitude(),
					deviceLocation.getLatitude(), deviceLocation.getLongitude());
			distanceText.setText(getString(R.string.distance_between_you_and_car) + " "
					+ (distance < 1000 ? (int) distance + "m" : String.format("%.2fkm", distance / 1000)));
		}
	}

	/** Fits the map to the phone and the device, or centres it on whichever of them is known. */
	private void showBoth() {
		if (myLocation != null && deviceLocation != null) {
			List<GeoPoint> points = new ArrayList<GeoPoint>();
			points.add(deviceLocation);
			points.add(myLocation);
			mapFragment.fitBounds(points);
		} else if (deviceLocation != null) {
			CameraUpdate cameraUpdate = new CameraUpdate();
			cameraUpdate.setTarget(deviceLocation);
			cameraUpdate.setZoom(16);
			mapFragment.setMapStatus(cameraUpdate);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.btn_navigation:
			if (deviceLocation == null) {
				return;
			}
			String point = String.format(Locale.US, "%.6f,%.6f", deviceLocation.getLatitude(),
					deviceLocation.getLongitude());
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.install_navigation_app, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
