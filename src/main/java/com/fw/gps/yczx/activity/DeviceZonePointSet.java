/*
 * Lets the user place or edit a circular geofence for the selected device: the map's center point
 * becomes the fence center, and a ring drawn over the middle of the map shows the chosen radius.
 * onCreate builds the map fragment, wires the map, location and radius listeners, and asks the
 * server for the device's latest position with GetTracking. onResult handles both server replies.
 * A tracking reply is passed through updateHandler, which places the device marker and moves the
 * camera. A save reply closes the screen on success. The mode field and the firstRun and
 * firstLocation flags together decide when the camera frames, follows or is left alone.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.model.RingView;
import com.fw.gps.model.TrackPoint;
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
import com.fw.gps.yczx.geo.GeoDistance;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceZonePointSet extends Activity implements WebServiceCall.ResultListener, View.OnClickListener {
    private EditText nameField;
    private SeekBar radiusBar;
    private TextView radiusLabel;
    /**
     * Geofence id sent with the save; stays 0 unless the intent supplies an "id" for an existing
     * fence.
     */
    private int fenceId;
    private RingView ringView;

    private RelativeLayout mapContainer;
    /**
     * Zoom level at which the ring was last sized; the status listener resizes the ring only when
     * the zoom differs from this.
     */
    private float lastZoom;
    /**
     * Stored fence center when editing; 0 means not supplied, and the camera jumps there only when
     * both values are non-zero.
     */
    private double targetLat, targetLng;
    private MapFragment2 map = null;
    /**
     * One-shot flags: firstLocation makes the first accepted location fix frame the map, and
     * firstRun does the same for the first tracking reply. Both are cleared in onCreate when a
     * stored center is shown, so later fixes do not move the camera away from it.
     */
    boolean firstLocation = true;
    boolean firstRun = true;

    /**
     * Latest accepted phone location and latest device position; either stays null until its first
     * update arrives.
     */
    private GeoPoint myLocation, trackPoint;

    /**
     * Device marker, created on the first tracking update and then moved and re-iconed in place.
     */
    private MapMarker marker;

    /**
     * Camera behaviour: 0 frames the known points once, 1 keeps the camera on myLocation, and 2
     * keeps it on the device position.
     */
    private int mode = 0;
    /**
     * Last parsed tracking reply; onResult writes it and updateHandler reads it.
     */
    private TrackPoint track;

    /**
     * Sends a GetTracking request for the selected device with id 1, so the reply is routed to the
     * flag 1 branch of onResult.
     */
    private void requestTracking() {
        WebServiceCall tracking;
        tracking = new WebServiceCall(DeviceZonePointSet.this, 1, false,
                                      "GetTracking");

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("DeviceID", AppConfig.getInstance(DeviceZonePointSet.this).getSelectedDevice());
        data.put("Model", 0);
        data.put("TimeZones", AppConfig.getInstance(DeviceZonePointSet.this).getTimeZone());
        data.put("MapType", MapFragment2.getMapTypeName());
        data.put("Language", Locale.getDefault().toString());


        tracking.addListener(DeviceZonePointSet.this);
        tracking.executeAsync(data);
    }

    /**
     * Converts the radius in meters into a pixel radius for the ring at the current zoom. Radius
     * is (progress + 1) * 100, so progress 4 gives 500. dis is the ground distance across the
     * visible map along its southern edge. radius / dis * container width is the pixel radius:
     * with dis 5000, a width of 1080 px and 500 m, r is 108 px and the ring is 216 px square.
     */
    private void updateRadiusCircle() {
        // Recorded first, so a status change at the same zoom does not trigger another resize.
        lastZoom = map.getMapStatus().getZoom();
        //求出实际范围的距离
        int radius = (radiusBar.getProgress() + 1) * 100;
        radiusLabel.setText(getResources().getString(R.string.radius) + " " + radius + " m");
        double dis = GeoDistance.distance(map.getMapStatus().getSouthwest().getLatitude(),
                map.getMapStatus().getSouthwest().getLongitude(), map.getMapStatus().getSouthwest().getLatitude(),
                map.getMapStatus().getNortheast().getLongitude());
        double r = radius / dis * mapContainer.getWidth();

        ringView.radius = r;

        ViewGroup.LayoutParams lp = ringView.getLayoutParams();
        // The cast applies to r before doubling, so the diameter is always twice the truncated
        // radius.
        lp.height = lp.width = (int) r * 2;

        RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) ringView.getLayoutParams();
        // Equal margins on both sides keep the ring centered on the map container, which is where
        // the map's target point sits.
        lay.setMargins((mapContainer.getWidth() - lp.width) / 2, (mapContainer.getHeight() - lp.height) / 2,
                (mapContainer.getWidth() - lp.width) / 2, (mapContainer.getHeight() - lp.height) / 2);
        // The changed size and margins take effect only through a new layout of the ring.
        ringView.requestLayout();
    }

    /**
     * Applies a tracking reply to the map on the thread that created this activity. Any exception
     * ends the update silently, for example when track is still null because no reply had state 0,
     * or when the course is not an integer.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                trackPoint = MapFragment2.createGeoPoint(track.latitude, track.longitude);
                if (marker == null) {
                    marker = new MapMarker();
                    marker.setTag("marker");
                    marker.setType(MapConstants.TYPE_ICON_CENTER);
                }
                marker.setPosition(trackPoint);
                marker.setIcon(DirectionIcons.directionResourceId(Integer.parseInt(track.course), track.status,
                        AppConfig.getInstance(DeviceZonePointSet.this).getSelectedIcon()));
                map.addOrUpdateMarker(marker);
                // In follow mode every update recenters on the device, but only the first update
                // also sets zoom 16. In mode 0 only the first update frames the points.
                if (mode == 2) {
                    CameraUpdate u = new CameraUpdate();
                    u.setTarget(trackPoint);
                    if (firstRun) {
                        u.setZoom(16);
                    }
                    map.setMapStatus(u);
                } else if (mode == 0 && firstRun) {
                    drawMarkers();
                }
                firstRun = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_device_zone_point_set);
        TextView caption = (TextView) findViewById(R.id.caption);
        nameField = (EditText) findViewById(R.id.description);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnZoomIn).setOnClickListener(this);
        findViewById(R.id.btnZoomOut).setOnClickListener(this);
        findViewById(R.id.combo_vech).setOnClickListener(this);
        findViewById(R.id.location).setOnClickListener(this);
        Intent i = getIntent();
        fenceId = 0;
        // "New" defaults to true, so only an explicit false loads a stored center, id and name;
        // missing or empty coordinates leave them at 0.
        if (!i.getBooleanExtra("New", true)) {
            if (i.getStringExtra("lat") != null && i.getStringExtra("lat").length() > 0) {
                targetLat = Double.parseDouble(i.getStringExtra("lat"));
            }
            if (i.getStringExtra("lng") != null && i.getStringExtra("lng").length() > 0) {
                targetLng = Double.parseDouble(i.getStringExtra("lng"));
            }

            fenceId = i.getIntExtra("id", 0);
            nameField.setText(i.getStringExtra("name"));

            caption.setText(getResources().getString(R.string.editelEctronic));
        } else {
            caption.setText(getResources().getString(R.string.addElectronic));
        }

        radiusLabel = (TextView) findViewById(R.id.radius_label);

        radiusBar = (SeekBar) findViewById(R.id.radiusBar);
        if (i.getStringExtra("radius") != null && i.getStringExtra("radius").length() > 0) {
            // Inverse of (progress + 1) * 100: "500" gives progress 4. "450" gives 3.5, truncated
            // to 3, which shows 400 m. Values below 100 give a negative progress, which SeekBar
            // clamps to 0.
            radiusBar.setProgress((int) (Double.parseDouble(i.getStringExtra("radius")) / 100 - 1));//设置滚动条半径
        }

        // get a map control
        map = MapFragment2.newInstance();

        map.setMyLocationEnabled(true);
        // The ring can only be sized once the map is loaded and has visible bounds to measure.
        map.setOnFMapLoadedListener(new MapController.MapLoadedListener() {

            @Override
            public void onLoaded() {
                updateRadiusCircle();
            }

        });
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.placefence_map, map);
        ft.commit();

        // When editing, the camera starts on the stored center at zoom 12 and both first-time
        // flags are cleared. Later location or tracking arrivals then do not reframe the map.
        if (targetLat != 0 && targetLng != 0) {
            firstLocation = false;
            firstRun = false;
            GeoPoint center = MapFragment2.createGeoPoint(targetLat, targetLng);
            CameraUpdate u = new CameraUpdate();
            u.setTarget(center);
            u.setZoom(12);
            map.setMapStatus(u);
        }

        // In modes 1 and 2 the camera is pulled back whenever its target drifts more than 0.00001
        // degrees from the followed point. On every status change the ring is resized if the zoom
        // moved.
        map.setOnFMapStatusChangedListener(new MapController.MapStatusListener() {

            @Override
            public void onStatusChanged(CameraUpdate status) {
                GeoPoint p = null;
                if (mode == 1) {
                    p = myLocation;
                } else if (mode == 2) {
                    p = trackPoint;
                }
                if (p != null && (Math.abs(p.getLatitude() - status.getTarget().getLatitude()) > 0.00001
                        || Math.abs(p.getLongitude() - status.getTarget().getLongitude()) > 0.00001)) {
                    //设置跟踪方式,位置更新时移动图标到屏幕中心
                    status = new CameraUpdate();
                    status.setTarget(p);
                    map.setMapStatus(status);
                }

                //地图缩放状态改变时,调整圆圈大小
                if (lastZoom != status.getZoom()) {
                    updateRadiusCircle();
                }
            }
        });
        map.setOnFMyLocationListener(new MapController.MyLocationListener() {
            @Override
            public void onLocation(GeoPoint location) {
                // Accepts a fix only when it is non-null and not within 1e-8 degrees of (0, 0), so
                // a zero position is treated as no fix.
                if (location != null && (location.getLatitude() != 0
                        || location.getLongitude() != 0) && ((location.getLatitude() < 0.00000001
                        && location.getLongitude() < 0.00000001 && location.getLatitude() > -0.00000001
                        && location.getLongitude() > -0.00000001)
                        == false)) {
                    myLocation = location;
                    // In mode 0 only the first accepted fix frames the map; in mode 1 every fix
                    // recenters it.
                    if (mode == 0 && firstLocation) {
                        drawMarkers();
                    } else if (mode == 1) {
                        CameraUpdate u = new CameraUpdate();
                        u.setTarget(myLocation);
                        map.setMapStatus(u);
                    }

                    firstLocation = false;
                }
            }
        });
        // The ring is a plain overlay centered in the map container, not a map object. It stays
        // centered while the map pans, matching the map target that the save uses as the fence
        // center.
        ringView = new RingView(this);
        mapContainer = (RelativeLayout) findViewById(R.id.map_container);
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lay.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lay.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mapContainer.addView(ringView, lay);


        // The plus and minus buttons step the radius by 100 m and stay within 0..max progress.
        findViewById(R.id.addup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radiusBar.getProgress() < radiusBar.getMax()) {
                    radiusBar.setProgress(radiusBar.getProgress() + 1);
                    updateRadiusCircle();
                }
            }

        });
        findViewById(R.id.minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radiusBar.getProgress() > 0) {
                    radiusBar.setProgress(radiusBar.getProgress() - 1);
                    updateRadiusCircle();
                }
            }

        });

        ((CheckBox) findViewById(R.id.chkTerrain)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                map.getMapStatus();
                // 2 = satellite, 1 = normal map
                if (((CheckBox) findViewById(R.id.chkTerrain)).isChecked())
                    map.setMapType(map.getMapProvider(), 2);
                else
                    map.setMapType(map.getMapProvider(), 1);
            }
        });


        // Fires for programmatic changes too, so setting progress in code also resizes the ring.
        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateRadiusCircle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Issued last, so the map and its listeners already exist when the reply is handled.
        requestTracking();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close reports RESULT_CANCELED so the caller can tell a cancel from a successful
            // save.
            case R.id.btnClose:
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            case R.id.btnSave:
                // The trimmed name must be non-empty; nothing is sent otherwise.
                if (nameField.getText().toString().trim() == null
                        || nameField.getText().toString().trim().length() == 0) {
                    Toast.makeText(DeviceZonePointSet.this, R.string.name_empty, Toast.LENGTH_LONG).show();
                    return;
                }
                final double zoneLat, zoneLng;
                double rad;
                //得到半径
                zoneLat = map.getMapStatus().getTarget().getLatitude();
                zoneLng = map.getMapStatus().getTarget().getLongitude();
                try {
                    rad = (radiusBar.getProgress() + 1) * 100;
                    if (rad < 100) {
                        Toast.makeText(DeviceZonePointSet.this, R.string.radius_error_100, Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(DeviceZonePointSet.this, R.string.radius_error, Toast.LENGTH_LONG).show();
                    return;
                }

                WebServiceCall call = new WebServiceCall(DeviceZonePointSet.this, 0, true,
                                                      "SaveGeofence");

                HashMap<String, Object> data = new HashMap<String, Object>();
                // Login type 0 sends the stored user id; any other login type sends -1.
                if (AppConfig.getInstance(DeviceZonePointSet.this).getLoginType() == 0) {
                    data.put("UserID", AppConfig.getInstance(DeviceZonePointSet.this).getUserId());
                } else {
                    data.put("UserID", -1);
                }
                data.put("DeviceID", AppConfig.getInstance(DeviceZonePointSet.this).getSelectedDevice());
                data.put("GeofenceName", nameField.getText().toString().trim());
                data.put("Remark", "");
                data.put("Lat", String.valueOf(zoneLat));
                data.put("Lng", String.valueOf(zoneLng));
                data.put("Radius", String.valueOf(rad));
                // 0 for a new fence, otherwise the id of the fence being edited.
                data.put("GeofenceID", fenceId);
                data.put("MapType", MapFragment2.getMapTypeName());
                call.addListener(DeviceZonePointSet.this);
                // Sent with id 0, so the reply reaches the save branch of onResult.
                call.executeAsync(data);
                return;
            case R.id.btnZoomIn:
                // Each zoom button disables itself at its limit and re-enables the opposite
                // button.
                map.setZoom(map.getMapStatus().getZoom() + 1);
                if (map.getMapStatus().getZoom() >= map.getMaxZoomLevel()) {
                    findViewById(R.id.btnZoomIn).setEnabled(false);
                }
                findViewById(R.id.btnZoomOut).setEnabled(true);
                return;
            case R.id.btnZoomOut:
                map.setZoom(map.getMapStatus().getZoom() - 1);
                if (map.getMapStatus().getZoom() <= map.getMinZoomLevel()) {
                    findViewById(R.id.btnZoomOut).setEnabled(false);
                }
                findViewById(R.id.btnZoomIn).setEnabled(true);
                return;
            // Jumps to the device or to the phone location at zoom 16, and does nothing until that
            // point is known.
            case R.id.combo_vech:
                if (trackPoint != null) {
                    CameraUpdate u = new CameraUpdate();
                    u.setZoom(16);
                    u.setTarget(trackPoint);
                    map.setMapStatus(u);
                }
                return;
            case R.id.location:
                if (myLocation != null) {
                    CameraUpdate u = new CameraUpdate();
                    u.setZoom(16);
                    u.setTarget(myLocation);
                    map.setMapStatus(u);
                }
                return;
        }

    }

    /**
     * Frames whatever is known: both points fit in view, a single point is centered at zoom 16,
     * and with neither nothing moves.
     */
    private void drawMarkers() {
        List<GeoPoint> list = new LinkedList<GeoPoint>();
        if (myLocation != null && trackPoint != null) {
            list.add(trackPoint);
            list.add(myLocation);
            map.fitBounds(list);
        } else if (trackPoint != null) {
            CameraUpdate u = new CameraUpdate();
            u.setZoom(16);
            u.setTarget(trackPoint);
            map.setMapStatus(u);
        } else if (myLocation != null) {
            CameraUpdate u = new CameraUpdate();
            u.setZoom(16);
            u.setTarget(myLocation);
            map.setMapStatus(u);
        }
    }

    @Override
    public void onResult(String method, int flag, String data) {
        // Flag 0 is the save reply and flag 1 the tracking reply, matching the ids given when
        // each WebServiceCall is created.
        if (flag == 0) {
            // A positive number means the save succeeded; a non-numeric reply or none is a
            // failed save.
            int saved = 0;
            try {
                saved = Integer.parseInt(data);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            if (saved > 0) {
                Toast.makeText(DeviceZonePointSet.this, R.string.saveSucess, Toast.LENGTH_LONG).show();
                setResult(Activity.RESULT_FIRST_USER);
                finish();
            } else {
                Toast.makeText(DeviceZonePointSet.this, R.string.savefailed, Toast.LENGTH_LONG).show();
            }
        } else if (flag == 1) {
            try {
                JSONObject reply = new JSONObject(data);
                // State 0 means the reply carries a position; any other state leaves track
                // unchanged.
                if (reply.getInt("state") == 0) {
                    track = new TrackPoint();
                    track.deviceId = AppConfig.getInstance(DeviceZonePointSet.this)
                                          .getSelectedDevice();
                    track.name = AppConfig.getInstance(DeviceZonePointSet.this)
                                          .getSelectedDeviceName();
                    track.time = reply.getString("positionTime");
                    track.longitude = Double.parseDouble(reply.getString("lng"));
                    track.latitude = Double.parseDouble(reply.getString("lat"));
                    track.course = reply.getString("course");
                    track.speed = Double.parseDouble(reply.getString("speed"));
                    track.stopped = reply.getInt("isStop") == 1;
                    track.remark = "";
                    // Status may be "code-remark"; the part before the first dash is the status
                    // code and the second part, if present, the remark.
                    if (reply.getString("status").indexOf("-") >= 0) {
                        // For example, "3-Low battery" gives status 3 and remark "Low battery".
                        // Split breaks on every dash, so in "1-a-b" the remark is only "a".
                        String[] parts = reply.getString("status").split("-");
                        track.status = Integer.parseInt(parts[0]);
                        if (parts.length > 1) {
                            track.remark = parts[1];
                        }
                    } else {
                        track.status = reply.getInt("status");
                    }
                }
                // Sent even when state is non-zero, so the handler redraws from the previous
                // track, if any.
                updateHandler.sendEmptyMessage(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, the keyboard is hidden when the focused view is an EditText and the
        // touch falls outside it; the touch is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is a focused EditText and the touch lies outside its window
     * rectangle. Touches on its edges count as outside because the comparisons are strict. A null
     * or non-EditText view returns false, so the keyboard is left alone.
     */
    public boolean isTouchOutside(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The map fragment is paused before the activity and resumed after it, forwarding the
     * lifecycle the map view needs.
     */
    @Override
    protected void onPause() {
        map.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

}
