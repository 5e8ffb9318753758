/*
 * Replays a device's recorded track on a map. Once the map fragment reports it has loaded, the
 * shared reply string is parsed into track points. The route line, the start, end and parking
 * markers, and the cumulative distances are built from those points, and the track seek bar is
 * sized to the point count. Every change to the seek bar calls showPoint, which moves the single
 * current marker, rebuilds its info text and recentres the camera. The change can come from a
 * drag, a marker click or playback. Playback runs a background thread that posts to a main-thread
 * handler at intervals set by the speed seek bar.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fw.gps.model.TrackPoint;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.util.DirectionIcons;
import com.fw.gps.yczx.R;
import com.fw.gps.yczx.map.CameraUpdate;
import com.fw.gps.yczx.map.GeoPoint;
import com.fw.gps.yczx.map.MapConstants;
import com.fw.gps.yczx.map.MapController;
import com.fw.gps.yczx.map.MapFragment2;
import com.fw.gps.yczx.map.MapMarker;
import com.fw.gps.yczx.map.MapPolyline;
import com.fw.gps.yczx.geo.GeoDistance;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHistoryViewSet extends Activity implements MapMarker.OnMarkerClickListener{
	
	private MapFragment2 mapFragment = null;
	
	private SeekBar trackSeekBar;
	private SeekBar speedSeekBar;
	private CheckBox playCheckBox;
	private Button backButton;
	
	private List<TrackPoint> trackPoints;
		
	/**
	 * When true, the next showPoint also zooms to 16 and selects the current marker, then clears
	 * this flag. loadHistory and clicks on key markers set it.
	 */
	boolean focusPending = false;
	
	/**
	 * Set by startPlayback and cleared by stopPlayback.
	 */
	private Thread playThread = null;
	
	// polyline for route 
	MapPolyline routeLine;
	// marker for start position;
	MapMarker startMarker;
	// marker for  end position;
	MapMarker endMarker;
	// Distances for every history position 
	double[] distances;
	
	// Only on marker for device current point.
	MapMarker currentMarker;
	
	/**
	 * Created with the activity, so messages are handled on the main thread, where the seek bar
	 * may be changed. Each message advances the track one step, which reaches showPoint through
	 * the seek bar listener. At the last point it unchecks the play box, whose listener stops the
	 * thread. Messages that arrive after the box is unchecked do nothing.
	 */
	private Handler playHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			try{
				if(playCheckBox.isChecked()){
					if(trackSeekBar.getProgress()<trackSeekBar.getMax()){
						trackSeekBar.setProgress(trackSeekBar.getProgress()+1);
					}else{
						playCheckBox.setChecked(false);
					}
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Load history for device that user has selected in the parent page.
	 */
	private void loadHistory(String reply){
		try {
			JSONObject resultObject = new JSONObject(reply);
			trackPoints.clear(); 
			// Only state 0 fills the list; any other state leaves it empty, so the no-data toast
			// and finish below follow.
			if (resultObject.getInt("state") == 0) {// success		
				 
				JSONArray jsonDevices = resultObject.getJSONArray("devices");
				int devicesCount = jsonDevices.length();
				for (int i = 0; i < devicesCount; i++) {
					JSONObject jsonHistory = jsonDevices.getJSONObject(i);
					TrackPoint trackPoint = new TrackPoint();
					// Device id and name come from the device selected in the config, not from the
					// reply, so they are the same for every point.
					trackPoint.deviceId = AppConfig.getInstance(this).getSelectedDevice();
					trackPoint.name = AppConfig.getInstance(this).getSelectedDeviceName();
					trackPoint.time = jsonHistory.getString("pt");
					trackPoint.longitude = Double.parseDouble(jsonHistory.getString("lng"));
					trackPoint.latitude = Double.parseDouble(jsonHistory.getString("lat"));
					trackPoint.course = jsonHistory.getString("c");
					trackPoint.speed = Double.parseDouble(jsonHistory.getString("s"));
					trackPoint.stopped = jsonHistory.getInt("stop")==1;
					trackPoint.status = jsonHistory.getInt("g");
					trackPoint.stopMinutes = jsonHistory.getString("stm");
					// Icon state 2 marks a stop and 1 a moving point; showPoint passes it to
					// DirectionIcons to pick the icon variant.
					if(trackPoint.stopped){
						trackPoint.iconState = 2;
					}else{
						trackPoint.iconState = 1;
					}
					trackPoints.add(trackPoint);
				}
				
			}
			// The distances must be computed before the seek bar is set, because setting it can
			// call showPoint, which reads them.
			if (trackPoints.size() == 0) {
				Toast.makeText(this, R.string.no_data, Toast.LENGTH_LONG).show();
				this.finish();
			} else {
				drawRoute();
				drawKeyMarkers();
				focusPending = true;
				computeDistances();			
				// Progress is set to 0 before the max is raised so the first point is shown
				// through the listener. A max that is already this size calls no listener, so
				// the point is then shown here. focusPending is set first so that call also zooms
				// and opens the info window.
				trackSeekBar.setProgress(0);
				trackSeekBar.setMax(trackPoints.size() - 1);
				if (focusPending)
					showPoint(0);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	
	/* only draw parking point and start point and end point, not draw all point 
	*/
	private void drawKeyMarkers(){
		// With fewer than two points no key markers are drawn, as drawRoute also draws nothing
		// then.
		if(trackPoints.size()<2){
			return;
		}
		for(int i=0;i<=trackPoints.size();i++){ 
			if(i<trackPoints.size()){
				// A stopped point gets a parking marker even at the first or last index, and then
				// no start or end marker is drawn there. Each key marker's tag holds its index,
				// which onMarkerClick parses to move the seek bar.
				if(trackPoints.get(i).stopped){
					MapMarker parkingMarker = new MapMarker();
					parkingMarker.setId("parking_"+i);
					parkingMarker.setTag(String.valueOf(i));
					parkingMarker.setLayer(MapConstants.LAYER_KEY_POINT);
					parkingMarker.setOnMarkerClickListener(this);
					parkingMarker.setPosition(MapFragment2.createGeoPoint(trackPoints.get(i).latitude, trackPoints.get(i).longitude));
					parkingMarker.setIcon(R.drawable.marker_parking);
					mapFragment.addOrUpdateMarker(parkingMarker);
				}else if(i==0){
					// The earlier start marker is removed before it is replaced, so loading again
					// does not leave two start markers.
					if(startMarker!=null){
						mapFragment.removeMarker(startMarker);
					}
					startMarker = new MapMarker();
					startMarker.setId("start");
					startMarker.setTag(String.valueOf(i));
					startMarker.setLayer(MapConstants.LAYER_KEY_POINT);
					startMarker.setOnMarkerClickListener(this);
					startMarker.setPosition(MapFragment2.createGeoPoint(trackPoints.get(i).latitude, trackPoints.get(i).longitude));
					startMarker.setIcon(R.drawable.marker_start);
					mapFragment.addOrUpdateMarker(startMarker);
				}else if(i==trackPoints.size()-1){
					if(endMarker!=null){
						mapFragment.removeMarker(endMarker);
					}
					endMarker = new MapMarker();
					endMarker.setId("end");
					endMarker.setTag(String.valueOf(i));
					endMarker.setLayer(MapConstants.LAYER_KEY_POINT);
					endMarker.setOnMarkerClickListener(this);
					endMarker.setPosition(MapFragment2.createGeoPoint(trackPoints.get(i).latitude, trackPoints.get(i).longitude));
					endMarker.setIcon(R.drawable.marker_end);
					mapFragment.addOrUpdateMarker(endMarker);				
				}
			}
		}		
	}
	
	
	/**
	 * Show the history point on the screen, paint the current icon for new point, then focus it, and show its information.
	 */
	private void showPoint(int i){
		if(trackPoints.size()>0){
			// Out-of-range indexes are ignored.
			if(i>=0 && i<trackPoints.size()){
				GeoPoint geoPoint = MapFragment2.createGeoPoint(trackPoints.get(i).latitude, trackPoints.get(i).longitude);
				// One current marker is created on first use and then reused. Its id "marker" is
				// how onMarkerClick tells it apart from key markers. Its tag is set only here, at
				// creation.
				if(currentMarker==null){
					currentMarker = new MapMarker();
					currentMarker.setId("marker");
					currentMarker.setTag(String.valueOf(i));
					currentMarker.setLayer(MapConstants.LAYER_CURRENT);
					currentMarker.setOnMarkerClickListener(this);
				}
				currentMarker.setPosition(geoPoint);

				// The course string is parsed as an integer and combined with the icon state and
				// the user's icon choice to pick the drawable.
				int iconId=DirectionIcons.directionResourceId(Integer.parseInt(trackPoints.get(i).course),trackPoints.get(i).iconState, AppConfig.getInstance(this).getSelectedIcon());
				currentMarker.setIcon(iconId);
				String info = "";
				String info_device_status = "";
				int device_status = trackPoints.get(i).status;
				// Status 0 shows offline and 2 shows alarm; 1 and any other value show online.
				switch(device_status){
				case 0:
					info_device_status = getResources().getString(R.string.status_offline);
					break;
				case 1:
					info_device_status = getResources().getString(R.string.status_online);
					break;
				case 2:
					info_device_status = getResources().getString(R.string.status_alarm);
					break;
					default:
						info_device_status = getResources().getString(R.string.status_online);
						break;
				}
				info += trackPoints.get(i).name+" "+info_device_status+"\n";
				info += trackPoints.get(i).time; 				
				if(trackPoints.get(i).stopped){
					// The stop length in minutes is split into days, hours and minutes. For 1570
					// that gives day = 1 (1440), hour = 130 / 60 = 2 and minutes = 10. Hours are
					// shown whenever days are, even when hours are zero.
					int day = Integer.parseInt(trackPoints.get(i).stopMinutes)/(60*24);
					int hour = (Integer.parseInt(trackPoints.get(i).stopMinutes)-day*24*60)/60;
					int minutes =  Integer.parseInt(trackPoints.get(i).stopMinutes)-day*24*60-hour*60;
					
					info += "\n"+getResources().getString(R.string.stopping_time)+":";
					if(day>0){
						info += day+getResources().getString(R.string.days_unit);
					}
					if(hour > 0 || day>0){
						info += hour+getResources().getString(R.string.hours_unit);
					}
					info += minutes+getResources().getString(R.string.minutes_unit);
				}else{
					int directionNameId = DirectionIcons.directionIconId(Integer.parseInt(trackPoints.get(i).course));
					info += "\n"+getResources().getString(R.string.speed)+":"+trackPoints.get(i).speed+"Km/h  "+getResources().getString(R.string.direction)+":"+getResources().getString(directionNameId);
				}
				DecimalFormat df = new DecimalFormat("0.00");
				String distance = "";
				// Distances above 1000 m are shown in km with two decimals, so 1234.5 becomes
				// "1.23km". Smaller values stay in metres, so 845 becomes "845.00m".
				if(distances[i]>1000){
					distance = df.format(distances[i]/1000.0)+"km";
				}else{
					distance = df.format(distances[i])+"m";
				}
				info +="\n"+getString(R.string.distance)+":"+distance+" ";
				currentMarker.setInfo(info);
				
				// The camera always recentres on the point; the zoom changes only on a focused
				// move, so later steps keep the user's zoom.
				CameraUpdate update = new CameraUpdate();
				update.setTarget(geoPoint);
				if(focusPending){
					update.setZoom(16f);
				}
				mapFragment.setMapStatus(update);
				mapFragment.addOrUpdateMarker(currentMarker);

				if (focusPending) {
					mapFragment.selectMarker(currentMarker);
				}
				// Cleared after every shown point, so only the first move after a load or a
				// key-marker click zooms and opens the info window.
				focusPending = false;
				
			}			
		}	
		
	}
	
	/**
	 * Start play history
	 */
	private void startPlayback(){
		playThread = new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					while(true){
						long interval;
						// When the next point is a stop, playback waits 1500 ms so the parking
						// position stays visible.
						if(trackPoints.size()>trackSeekBar.getProgress()+1&&trackPoints.get(trackSeekBar.getProgress()+1).stopped){
							interval = 1500;
						}else{
							// Speed progress p becomes exponent (100 - p) / 100 * 5, and the
							// interval is 2 to that power times 20 ms. For progress 0 to 100, p =
							// 100 gives 20 ms, p = 50 about 113 ms and p = 0 gives 640 ms.
							double faster = speedSeekBar.getProgress();
							faster = (100-faster)/100 * 5;
							interval = (long) (Math.pow(2, faster) * 20);
						}
						// The thread only posts an empty message; the handler makes the view
						// changes on the main thread.
						playHandler.sendEmptyMessage(0);
						Thread.sleep(interval);
					}
				}catch(InterruptedException ie){
					ie.printStackTrace();
				}
			}
		});
		playThread.start();
	}
	
	/**
	 * Compute distance for every history point to start point. 
	 */
	private void computeDistances(){
		// Each entry is the path length from the first point along every leg up to that point, not
		// the straight distance to the start. Legs of 100 and 250 give [0, 100, 350]. showPoint
		// treats the values as metres.
		this.distances = new double[trackPoints.size()];
		if(trackPoints.size()>0){
			distances = new double[trackPoints.size()];
			distances[0] = 0;
			for(int i=1;i<trackPoints.size();i++){
				double lat1 = trackPoints.get(i).latitude;
				double lng1 = trackPoints.get(i).longitude;
				double d = GeoDistance.distance(lat1, lng1, trackPoints.get(i-1).latitude, trackPoints.get(i-1).longitude);
				distances[i] = d+distances[i-1];
			}
		}
	}
	
	private void stopPlayback(){
		// Interrupting wakes the thread from its sleep so its loop exits, and dropping the
		// reference lets the next play create a new thread.
		if(playThread!=null){
			playThread.interrupt();
		}
		playThread = null;		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		trackPoints = new LinkedList<TrackPoint>();
		setContentView(R.layout.device_history_viewsets);
	
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		
		//Device show init	
		mapFragment = MapFragment2.newInstance();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.history_map_frame, mapFragment);
		fragmentTransaction.commit();		
		mapFragment.setOnFMapLoadedListener(new MapController.MapLoadedListener() {
			@Override
			public void onLoaded() {
				// History is parsed only once the map has loaded, since drawing needs the map. The
				// shared reply is cleared after use so it is read only once.
				loadHistory(Application.historyReply);
				Application.historyReply = null;				
			}			
		});
		
		playCheckBox = (CheckBox)findViewById(R.id.play);
		playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Starting play at the last point rewinds to the first. The seek bar is disabled
				// during play so drags do not compete with the timer.
				if(playCheckBox.isChecked()){
					if(trackSeekBar.getProgress()>=trackSeekBar.getMax())
						trackSeekBar.setProgress(0);
					trackSeekBar.setEnabled(false);
					startPlayback();
				}else{
					trackSeekBar.setEnabled(true);
					stopPlayback();
				}			
			}						
		});
		trackSeekBar = (SeekBar)findViewById(R.id.track);
		speedSeekBar = (SeekBar)findViewById(R.id.speed);
		// Changes made by the user and by code both arrive here, so setProgress is the one way
		// points are shown.
		trackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				showPoint(progress);				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {				
			}			
		});				
		
		findViewById(R.id.zoomin).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Zoom moves one level per tap. Reaching the map's maximum disables zoom-in, and
				// zoom-out is always re-enabled; the zoom-out button below mirrors this.
				mapFragment.setZoom(mapFragment.getMapStatus().getZoom() + 1);
				if (mapFragment.getMapStatus().getZoom() >= mapFragment
						.getMaxZoomLevel()) {
					findViewById(R.id.zoomin).setEnabled(false);
				}
				findViewById(R.id.zoomout).setEnabled(true);
			}			
		});
		findViewById(R.id.zoomout).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mapFragment.setZoom(mapFragment.getMapStatus().getZoom() - 1);
				if (mapFragment.getMapStatus().getZoom() <= mapFragment.getMinZoomLevel()) {
					findViewById(R.id.zoomout).setEnabled(false);
				}
				findViewById(R.id.zoomin).setEnabled(true);				
			}			
		});		
		
		CheckBox mapMode = (CheckBox)findViewById(R.id.roadcondition);
		mapMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mapFragment.getMapStatus();
				// Checked selects map type 2 and unchecked selects type 1; both keep the current
				// map provider.
				if(((CheckBox)findViewById(R.id.roadcondition)).isChecked()){
					mapFragment.setMapType(mapFragment.getMapProvider(), 2);
				}else{
					mapFragment.setMapType(mapFragment.getMapProvider(), 1);
				}				
			}			
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Unchecking the box runs its listener, which stops playback, and the thread is then also
		// interrupted directly. The map fragment receives its pause and resume calls from these
		// lifecycle methods.
		playCheckBox.setChecked(false);
		if(playThread!=null){
			playThread.interrupt();
		}
		mapFragment.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mapFragment.onResume();
		super.onResume();
	}


	public void drawRoute() {
		if (trackPoints.size() < 2) {
			return;
		}
		// The polyline is created once and keeps its colour and width; a later call only replaces
		// its points.
		if(routeLine==null){
			routeLine = new MapPolyline();
			routeLine.setColor(Color.rgb(0, 255, 51));
			routeLine.setWidth(5);
		}
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		for (int i = 0; i < trackPoints.size(); i++){
			GeoPoint gp = MapFragment2.createGeoPoint(trackPoints.get(i).latitude, trackPoints.get(i).longitude);
			// A point with the same coordinates as the previous vertex is skipped, so a device
			// standing still adds one vertex. If fewer than two distinct vertices remain, nothing
			// is drawn.
			if(points.size()>0 && points.get(points.size()-1).getLatitude()==gp.getLatitude() && points.get(points.size()-1).getLongitude()==gp.getLongitude()){
				continue;
			}
			points.add(gp);
		}
		
		if(points.size()<2){
			return;
		}
		routeLine.setPoints(points);
		mapFragment.addRoute(routeLine);
	}

	/* The current marker shows its information; any other marker moves playback to its point. 
	*/
	@Override
	public void onMarkerClick(MapMarker marker) {
		if(marker.getId().equals("marker")){
			mapFragment.selectMarker(marker);
		}else{
			// The flag is set before setProgress so the listener's showPoint zooms and selects. If
			// the progress already equals the tag, no listener runs and the flag waits for the
			// next move.
			focusPending = true;
			trackSeekBar.setProgress(Integer.parseInt(marker.getTag()));
		}
	} 
	
}
