/*
 * Shows the main screen for a selected device: a paged grid of menu buttons, a status line and a
 * warning bar, with logout and exit dialogs. Each onResume resets the menu counters and calls
 * buildMenu, which finds the device model, collects MenuItem entries, pads them to multiples of
 * three and lays them out in TableRows across one or two ViewFlipper pages; horizontal flings
 * switch pages. onResume also starts a thread that, every 10 seconds, has statusHandler send a
 * GetDeviceStatus request. onResult writes that reply into the status and warning views. It also
 * stores the icon from the GetDeviceDetail reply, which onPause requests with request code 10.
 */
package com.fw.gps.yczx.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fw.gps.model.MenuItem;
import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.util.WebServiceCall.ResultListener;
import com.fw.gps.yczx.R;
import com.fw.gps.yczx.service.Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 *
 */
@TargetApi(Build.VERSION_CODES.O)
public class Home extends Activity implements ResultListener, OnGestureListener{

	/**
	 * Entries in display order, rebuilt by each buildMenu call; the list is created in onCreate,
	 * so it exists before the first onResume.
	 */
	private List<MenuItem> menuItems;
	
	/**
	 * Started in onResume and interrupted in onPause; each resume creates a new thread.
	 */
	private Thread pollThread = null;
	private GestureDetector gestureDetector;
	/**
	 * Always holds page1, and holds page2 only when there are more than nine menu entries.
	 */
	private ViewFlipper flipper;
	
	TextView statusText;
	
	/**
	 * Hidden in onCreate and shown by onResult only when a status reply carries a non-empty
	 * warnTxt; tapping it opens DeviceMessage.
	 */
	LinearLayout warnLayout;
	
	TextView warnText;
	
	/**
	 * Set by buildMenu; models 161 and 182 add the audio-monitor entry.
	 */
	private int deviceModel;
	
	LinearLayout page1;

	LinearLayout page2;
	
	/**
	 * Passed to requestPermissions; onRequestPermissionsResult does not compare it.
	 */
	private int permissionRequestCode = 1;
	
	/**
	 * The icon goes to iconRes and the label to titleRes; buildMenu shows iconRes as the button
	 * background and titleRes as the text.
	 */
	private void addMenuItem(int icon, int label, OnClickListener clickListener){
		MenuItem item = new MenuItem();
		item.iconRes = icon;
		item.titleRes = label;
		item.clickListener = clickListener;
		menuItems.add(item);
	}
	
	/**
	 * Request code 10 is how onResult tells this reply apart from status replies and stores its
	 * icon.
	 */
	private void fetchDeviceDetail(){
		WebServiceCall serviceCall = new WebServiceCall(this, 10, null, "GetDeviceDetail");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		params.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		serviceCall.addListener(this);
		serviceCall.executeAsync(params);
	}
	
	@SuppressWarnings("deprecation")
	public static int dpToPx(Context context, float dp) {
		// Scales by screen density and adds 0.5 before the int cast so the result rounds to
		// nearest; for example, 60 dp at density 2.0 gives 120.5, cast to 120 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * Starts at 7 and rises once for each optional user, navigation, offline-map or risk entry
	 * added; the exit entry is placed when it equals 9, and onResume resets it to 7 before each
	 * buildMenu.
	 */
	int menuCount = 7;
	
	/**
	 * Keeps buildMenu to a single exit entry; onResume resets it to false.
	 */
	boolean exitAdded = false;
	
	@SuppressWarnings("deprecation")
	private void buildMenu(){
		// Clearing first keeps repeated resumes from stacking duplicate entries.
		menuItems.clear();
		// For login type 0 the model is looked up in the cached device array by the selected
		// device id; for other types it comes from stored config. If no id matches, deviceModel
		// keeps its previous value, and a bad JSON entry is printed and skipped.
		if(AppConfig.getInstance(this).getLoginType() == 0){
			for(int i = 0; i< Application.getDeviceArray().length(); i++){
				try {
					JSONObject device = Application.getDeviceArray().getJSONObject(i);
					if(AppConfig.getInstance(this).getSelectedDevice() == device.getInt("id")){
						deviceModel = device.getInt("model");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			deviceModel = AppConfig.getInstance(this).getSelectedDeviceModel();
		}

		// These six fixed entries always come first, in this order.
		addMenuItem(R.drawable.home_page_home_selector, R.string.home_page, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Home.this, DeviceTrackingSet.class);
				startActivity(intent);
			}
		});
		
		addMenuItem(R.drawable.historical_track_dark_selector, R.string.device_history, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Home.this, DeviceHistorySet.class);
				startActivity(intent);
			}
		});
		
		addMenuItem(R.drawable.electronic_fence_selector, R.string.electronic_fence, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Home.this, DeviceZone.class);
				startActivity(intent);
			}
		});
		
		addMenuItem(R.drawable.setting_selector, R.string.setting, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Home.this, Setting.class);
				startActivity(intent);
			}
		});
		
		addMenuItem(R.drawable.device_message_center_selector, R.string.device_message, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Home.this, DeviceMessage.class);
				startActivity(intent);
			}
		});

		addMenuItem(R.drawable.alarm_set_selector, R.string.alarm_set, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Home.this, AlarmSet.class);
				startActivity(intent);
			}
		});
		
			// Optional entries follow; each raises menuCount, and after each group the exit entry
			// is inserted as soon as the count reaches exactly 9.
			if(AppConfig.getInstance(this).getUserId() != 0){
				menuCount ++;
				addMenuItem(R.drawable.user_selector, R.string.user, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(Home.this, UserList.class);
						startActivity(intent);
					}
				});
			}
		
			// Navigation and offline map share this condition (zh default locale and map type 2),
			// so they are added together or not at all.
			if(Locale.getDefault().toString().toLowerCase().contains("zh") && AppConfig.getInstance(this).getMapType() == 2){
				menuCount ++;
				addMenuItem(R.drawable.navigation_selector, R.string.navigation, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(Home.this, Navigation.class);
						startActivity(intent);
					}
				});
			}
			
			// Example: with a user id and zh map type 2, the count goes 7, 8, 9, so exit becomes
			// entry index 8, the last cell of page one, and offline map moves to page two.
			if(menuCount == 9 && !exitAdded){
				exitAdded = true;
				addMenuItem(R.drawable.exit_selector, R.string.exit, new OnClickListener() {
					@Override
					public void onClick(View v) {

						AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
						builder.setMessage(R.string.are_you_sure_to_exit);
						builder.setTitle(R.string.tip);
						builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								logout();
							}
						});
						builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog dlg = builder.create();
						dlg.show();
					}
				});
			}
			
			if(Locale.getDefault().toString().toLowerCase().contains("zh") && AppConfig.getInstance(this).getMapType() == 2){
				menuCount ++;
				addMenuItem(R.drawable.offline_map_selector, R.string.offline_map, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(Home.this, OfflineMap.class);
						startActivity(intent);
					}
				});
			}
			
			// Example: with no user id but zh map type 2, navigation and offline map take the
			// count to 9, so exit follows offline map at index 8.
			if(menuCount == 9 && !exitAdded){
				exitAdded = true;
				addMenuItem(R.drawable.exit_selector, R.string.exit, new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
						builder.setMessage(R.string.are_you_sure_to_exit);
						builder.setTitle(R.string.tip);
						builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								logout();
							}
						});
						builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog dlg = builder.create();
						dlg.show();
					}
				});
			}

			if(Locale.getDefault().toString().toLowerCase().contains("zh") && AppConfig.getInstance(this).getHasRisk() && AppConfig.getInstance(this).getLoginType() != 0){
				menuCount ++;
				addMenuItem(R.drawable.risk_selector, R.string.risk, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(TextUtils.isEmpty(AppConfig.getInstance(Home.this).getFkUrl())){
							return;
						}
						Intent intent = new Intent();
						intent.setClass(Home.this, Web.class);
						intent.putExtra("url", AppConfig.getInstance(Home.this).getFkUrl());
						intent.putExtra("title", Home.this.getResources().getString(R.string.risk));
						startActivity(intent);
					}
				});
			}
			
			// Example: with a user id, no navigation and risk shown, the count goes 7, 8, 9 and
			// exit follows risk.
			if(menuCount == 9 && !exitAdded){
				exitAdded = true;
				addMenuItem(R.drawable.exit_selector, R.string.exit, new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
						builder.setMessage(R.string.are_you_sure_to_exit);
						builder.setTitle(R.string.tip);
						builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								logout();
							}
						});
						builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog dlg = builder.create();
						dlg.show();
					}
				});
			}
			
			// The audio entry does not raise menuCount.
			if(deviceModel == 161 || deviceModel == 182){
				addMenuItem(R.drawable.icon_button_audio, R.string.audio_monitor, new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Home.this,Audio.class));
					}
				});
			}
			
			// When the count never equalled 9, exit is appended last, after any audio entry.
			if(!exitAdded){
				exitAdded = true;
				addMenuItem(R.drawable.exit_selector, R.string.exit, new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
						builder.setMessage(R.string.are_you_sure_to_exit);
						builder.setTitle(R.string.tip);
						builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								logout();
							}
						});
						builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog dlg = builder.create();
						dlg.show();
					}
				});
			}
			
			// Blank MenuItems have titleRes 0 and render as empty cells; for example, 8 entries
			// become 9 so every row holds three.
			while(menuItems.size() % 3 != 0){
				menuItems.add(new MenuItem());
			}
		
		// Index 0 starts a row in the loop below, so tableRow is set before the first cell is
		// added.
		TableRow tableRow = null;
		TableLayout menuTable = (TableLayout)page1.findViewById(R.id.menu_table);
		// The table and the flipper are both emptied before page1 is re-added, because buildMenu
		// runs on every resume.
		menuTable.removeAllViews();
		flipper.removeAllViews();
		flipper.addView(page1);
		
		for(int i =0; i< menuItems.size(); i++){

			// Entries from index 9 onward go into page2's table, so page one holds at most three
			// rows of three.
			if(i == 9){
				menuTable = (TableLayout)page2.findViewById(R.id.menu_table2);
				menuTable.removeAllViews();
			}
				
			if(i % 3 == 0){
				tableRow = new TableRow(this);
				TableLayout.LayoutParams tParam = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				tParam.weight = 1;
				// Every row except the first on each page gets a 10 dp top margin; index 9 opens
				// page two, so it gets none. Example: rows at i=3 and i=6 get the margin, while
				// i=0 and i=9 do not.
				if(i /3 > 0 && i != 9){
					int p =  dpToPx(this, 10f);
					tParam.setMargins(0, p, 0, 0);
				}
				tableRow.setLayoutParams(tParam);
				menuTable.addView(tableRow);
			}

			LinearLayout itemLayout = new LinearLayout(this);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			
			TableRow.LayoutParams lParam = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			lParam.weight = 1;
			itemLayout.setLayoutParams(lParam);
			// A titleRes of 0 marks padding; such cells get only a blank, sized TextView so the
			// columns stay aligned.
			if(menuItems.get(i).titleRes != 0){
				Button btn = new Button(this);
				int p = dpToPx(this, 60f);
				LinearLayout.LayoutParams bParam = new LinearLayout.LayoutParams(p , p);
				bParam.gravity = Gravity.CENTER_HORIZONTAL;
				btn.setLayoutParams(bParam);
				// The icon is the button background; the button and its label share one listener,
				// so tapping either opens the entry.
				btn.setBackgroundResource(menuItems.get(i).iconRes);

				btn.setOnClickListener(menuItems.get(i).clickListener);
				
				itemLayout.addView(btn);
				
				TextView iconText = new TextView(this);
				LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(dpToPx(this, 70f), dpToPx(this, 20f));
				titleLayout.gravity = Gravity.CENTER_HORIZONTAL;
				titleLayout.setMargins(0, dpToPx( this, 5f), 0, 0);
				iconText.setLayoutParams(titleLayout);
				iconText.setGravity(Gravity.CENTER_HORIZONTAL);
				iconText.setTextColor(Color.WHITE);
				iconText.setBackgroundResource(R.drawable.icon_title_bg);
				iconText.setText(menuItems.get(i).titleRes);
				iconText.setOnClickListener(menuItems.get(i).clickListener);
				itemLayout.addView(iconText);
			}else{
				TextView iconText = new TextView(this);
				LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(dpToPx(this, 70f), dpToPx(this, 20f));
				titleLayout.gravity = Gravity.CENTER_HORIZONTAL;
				titleLayout.setMargins(0, dpToPx( this, 5f), 0, 0);
				iconText.setLayoutParams(titleLayout);
				iconText.setGravity(Gravity.CENTER_HORIZONTAL);
				itemLayout.addView(iconText);
			}
			tableRow.addView(itemLayout);
		}
		
		if(menuItems.size() > 9){
			flipper.addView(page2);
		}
		
		TextView riskText = (TextView)findViewById(R.id.risk_text);
		// With a zh locale, the risk text shows the service phone string parsed as HTML with
		// clickable links, coloured like its first foreground colour span if it has one; other
		// locales hide the view.
		if(Locale.getDefault().toString().toLowerCase().contains("zh")){
			riskText.setMovementMethod(LinkMovementMethod.getInstance());
			Spanned phoneText = Html.fromHtml(getResources().getString(R.string.service_phone_number));

			ForegroundColorSpan[] colorSpans = phoneText.getSpans(0, phoneText.length(), ForegroundColorSpan.class);
			if(colorSpans.length > 0){
				riskText.setLinkTextColor(colorSpans[0].getForegroundColor());
			}
			riskText.setText(phoneText);
		}else{
			riskText.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Clears the cached device list and map, the stored key and the login flag before returning to
	 * Login.
	 */
	private void logout(){
		Application.deviceList = new ArrayList<>();
		Application.deviceMap = new HashMap<>();
		
		AppConfig.getInstance(this).setKey2018("");
		
		AppConfig.getInstance(this).setLogin(false);
		// With push on, the server is told through ExitAndroid, sending the user id for login type
		// 0 and the device id otherwise, and Login opens only when the reply arrives. With push
		// off, the Alert service is stopped and Login opens at once.
		if(AppConfig.getInstance(this).isPush()){
			WebServiceCall serviceCall = new WebServiceCall(Home.this, 1, false, "ExitAndroid");
			HashMap<String, Object> params = new HashMap<String, Object>();
	 		if(AppConfig.getInstance(this).getLoginType() == 0){
	 			params.put("ID", AppConfig.getInstance(this).getUserId());
			}else{
				params.put("ID", AppConfig.getInstance(this).getSelectedDevice());
			}
			params.put("TypeID", AppConfig.getInstance(this).getLoginType());

			serviceCall.addListener(new ResultListener() {
				@Override
				public void onResult(String method, int requestCode, String result) {
					Intent intent = new Intent();
					intent.setClass(Home.this, Login.class);
					startActivity(intent);
					finish();
				}
			});
			serviceCall.executeWithLogin(params);
		}else{
			Intent intent = new Intent(this, Alert.class);
      		intent.setPackage(this.getPackageName());
			stopService(intent);
			intent = new Intent();
			intent.setClass(Home.this, Login.class);
			startActivity(intent);
			finish();
		}
	
	}
	
	/**
	 * Created on the activity's thread, so the poll thread's messages start each request there.
	 * Request code 0 marks the reply as a status reply for onResult; any exception is printed and
	 * that poll is skipped.
	 */
	Handler statusHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				super.handleMessage(msg);
				WebServiceCall serviceCall = new WebServiceCall(Home.this, 0, null, "GetDeviceStatus");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("DeviceID", AppConfig.getInstance(Home.this).getSelectedDevice());
				params.put("TimeZones", AppConfig.getInstance(Home.this).getTimeZone());
				params.put("FilterWarn", AppConfig.getInstance(Home.this).getAlarmSet());
				// Any '#' is stripped from the locale string before it is sent.
				params.put("Language", Home.this.getResources().getConfiguration().locale.toString().replace("#", ""));
				
				serviceCall.addListener(Home.this);
				serviceCall.executeAsync(params);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	private void askPermissions() {
		// Runtime permission requests exist only from API 23, so older versions return.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		// All three permissions are requested when any one of them is missing.
		if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED &&
				checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			return;
		}
		String[] permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};
		requestPermissions(permissions, permissionRequestCode);
	}

	@Override
	public void onResult(String method, int requestCode, String result) {
		try {
			JSONObject reply = new JSONObject(result);
			if(reply.getInt("state") == 0){
				if(requestCode == 10){
					// A non-empty icon value must also parse as an int, or the catch takes over.
					if(reply.getString("icon") != null && reply.getString("icon").length() > 0){
						AppConfig.getInstance(this).setSelectedIcon(reply.getInt("icon"));
					}
				}else{
					String stateText = "";
					// status is either a plain number or "number-suffix"; the split limit of 2
					// keeps later hyphens in the suffix. Example: "1-ab-c" gives state 1 and
					// suffix "ab-c", shown after the online text.
					int index = reply.getString("status").indexOf("-");
					String suffix = "";
					int serverState = 0;
					if(index >= 0){
						String serverStr = reply.getString("status");
						String[] array = serverStr.split("-", 2);
						serverState = Integer.parseInt(array[0]);
						if(array.length > 1){
							suffix = array[1];
						}
					}else{
						serverState = reply.getInt("status");
					}

					// States outside 0 to 4 leave stateText empty, so only the device name is
					// shown.
					switch(serverState){
						case 1:
							stateText = getResources().getString(R.string.online_status) + " " + suffix;
							break;
						case 2:
							stateText = getResources().getString(R.string.online_stop)+ " " + suffix;
							break;
						case 3:
							stateText = getResources().getString(R.string.offline_status)+ " " + suffix;
							break;
						case 4:
							stateText = getResources().getString(R.string.leave_car) + " " + suffix;
							break;
						case 0:
							stateText = getResources().getString(R.string.out_line) + " " + suffix;
							break;
					}
					statusText.setText(AppConfig.getInstance(this).getSelectedDeviceName() + " " + stateText);
					if(reply.getString("warnTxt") != null && reply.getString("warnTxt").length() > 0){
						warnLayout.setVisibility(View.VISIBLE);
						warnText.setText(reply.getString("warnTime") + " " + reply.getString("warnTxt"));
					}else {
						warnLayout.setVisibility(View.GONE);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Each pause requests device detail, whose reply updates the stored icon; the interrupt
		// makes the poll thread's sleep throw, which ends its loop.
		fetchDeviceDetail();
		if(pollThread != null)
			pollThread.interrupt();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Returns unless exactly one result came back.
		if (grantResults.length != 1)
			return;
		int grantResult = grantResults[0];
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// buildMenu relies on these counters starting at 7 and false.
		this.menuCount = 7;
		this.exitAdded = false;

		buildMenu();

		statusText.setText(AppConfig.getInstance(this).getSelectedDeviceName());
		
		// The first check runs at once, then repeats every 10 seconds, sending nothing while no
		// device id above 0 is selected; an interrupt from onPause ends the loop.
		pollThread = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					while(true){
						if(AppConfig.getInstance(Home.this).getSelectedDevice() > 0){
							statusHandler.sendEmptyMessage(0);
						}
						Thread.sleep(10000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		pollThread.start();

	}
	
	/**
	 * On confirm, clears the cached devices and stored key, stops the Alert service only when push
	 * is off, then finishes and kills the process.
	 */
	protected void confirmExit(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.are_you_sure_to_exit_app);
		builder.setTitle(R.string.tip);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Application.deviceList = new ArrayList<>();
				Application.deviceMap = new HashMap<>();
				
				AppConfig.getInstance(Home.this).setKey2018("");
				
				if(!AppConfig.getInstance(Home.this).isPush()){
					Intent intent = new Intent();
					intent.setClass(Home.this, Alert.class);
					stopService(intent);
				}
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the dialog only on its first press, not on key repeats; returning true for
		// every key keeps the default key handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			confirmExit();
		}
		return true;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_view);
		// Loading reads this flag on the next start to decide whether to skip Login.
		AppConfig.getInstance(this).setLogin(true);
		gestureDetector = new GestureDetector(this);
		flipper = (ViewFlipper)findViewById(R.id.home_flipper);
		// Both pages are inflated once, without a parent, and reused by every buildMenu.
		page1 = (LinearLayout)getLayoutInflater().inflate(R.layout.home_page1_layout, null);
		page2 = (LinearLayout)getLayoutInflater().inflate(R.layout.home_page2_layout, null);
		flipper.addView(page1);
		
		statusText = (TextView)findViewById(R.id.status_text);
		
		warnLayout = (LinearLayout)findViewById(R.id.warn_layout);
		warnLayout.setVisibility(View.GONE);
		warnText = (TextView)findViewById(R.id.warn_text);
		
		menuItems = new LinkedList<MenuItem>();
		
		findViewById(R.id.warn_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Home.this, DeviceMessage.class);
				startActivity(intent);
			}
		});

		askPermissions();
		// Alert runs here only when push is off; from API 26 it has to be started as a foreground
		// service.
		if(!AppConfig.getInstance(this).isPush()){
			Intent intent = new Intent();
			intent.setClass(this, Alert.class);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){//8.0
				startForegroundService(intent);
			}else {
				startService(intent);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("onDestroy", "onDestroy");
		Intent intent = new Intent();
		intent.setClass(this, Alert.class);
		// Alert is stopped on destroy whatever the push setting.
		stopService(intent);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float x1 = e1.getX();
		float x2 = e2.getX();
		// horizontal swipe distance in pixels that switches pages
		final int MOVE = 100;
		// Only horizontal distance counts. Example: a swipe from x=400 to x=250 gives 150, over
		// 100, so the next page shows; from 250 to 400 gives -150, so the previous page shows; an
		// 80 px swipe does nothing.
		if(x1 - x2 > MOVE){
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			flipper.showNext();
			return true;
		}else if(x1 - x2 < -MOVE){
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			flipper.showPrevious();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me){
		// Passes every activity touch to the detector, which calls onFling.
		return gestureDetector.onTouchEvent(me);
	}
	
}
