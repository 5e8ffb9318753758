/*
 * Runs the sign-in screen: two tabs choose between signing in by user name (tab 0) or by plate
 * (tab 1), and the screen also takes a server address, a map type, a remember-me choice and an
 * agreement tick. The login button handler, onClick, checks the input. When the server has
 * changed, it first runs connectAndLogin on a worker thread to look up the service path. Otherwise
 * it sends the login call straight away. Every web result comes back through onResult: request
 * code 0 is the login reply and 1 is the device list. Settings are shared through the AppConfig
 * singleton, and the three handlers let the worker thread show the progress dialog and toast on
 * the UI thread.
 */
package com.fw.gps.yczx.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.R;
import com.fw.gps.yczx.map.MapFragment2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both for the login button and for WebServiceCall results, so onResult must tell calls
 * apart by requestCode.
 */
public class Login extends TabActivity implements View.OnClickListener,WebServiceCall.ResultListener{

	/**
	 * Created anew by showProgressHandler on each message and closed by dismissProgressHandler;
	 * only the most recent dialog is referenced.
	 */
	private ProgressDialog progressDialog;
	private EditText serverField;
	private EditText userField;
	private EditText passwordField;
	private CheckBox rememberCheck;
	private TabHost tabHost;
	private Button loginButton;
	/**
	 * Hold the plate tab's input while the user-name tab is showing; they start null, which an
	 * EditText shows as empty text.
	 */
	private String plateTabName;
	private String plateTabPass;
	private Spinner mapTypeSpinner;

	/**
	 * Looper.prepare gives the new thread a message queue, so objects built inside connectAndLogin
	 * that need a looper can be created there. Looper.loop then runs that queue and keeps the
	 * thread alive.
	 */
	private Runnable loginRunnable = new Runnable() {
		
		@Override
		public void run() {
			Looper.prepare();
			connectAndLogin();
			Looper.loop();
		}
	};
	
	/**
	 * Hold the user-name tab's input while the plate tab is showing; they mirror plateTabName and
	 * plateTabPass.
	 */
	private String userTabName;
	private String userTabPass;
	/**
	 * Field initialisers run on the UI thread, so this handler is bound to the main looper.
	 * connectAndLogin can post to it from the worker thread and the dialog is still built on the
	 * UI thread.
	 */
	private Handler showProgressHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				
				super.handleMessage(msg);
				Login.this.progressDialog  = new ProgressDialog(Login.this);
				Login.this.progressDialog.setMessage(getResources()
						.getString(R.string.connectingServer));
				Login.this.progressDialog.setCancelable(false);
				Login.this.progressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				Login.this.progressDialog.show();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * The null check covers a dismiss message that arrives before any dialog was shown.
	 */
	private Handler dismissProgressHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				
				super.handleMessage(msg);
				if (Login.this.progressDialog != null)
					Login.this.progressDialog.dismiss();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Posted by connectAndLogin when the service-path lookup fails.
	 */
	private Handler toastHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				
				super.handleMessage(msg);
				Toast.makeText(Login.this, R.string.failedServer,
						Toast.LENGTH_SHORT).show();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		tabHost = getTabHost();

		// Tab for username
		// setting Title and Icon for the Tab
		View tabview = LayoutInflater.from(this).inflate(
				R.layout.tab_navagation, null);
		TextView title = (TextView) tabview.findViewById(R.id.title);
		ImageView icon = (ImageView) tabview.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.tab_username);
		title.setText(R.string.tab_username);
		TabHost.TabSpec spec1 = tabHost.newTabSpec("tab_username").setIndicator(tabview)
				.setContent(R.id.tab1);

		View tabview2 = LayoutInflater.from(this).inflate(
				R.layout.tab_navagation, null);
		TextView title2 = (TextView) tabview2.findViewById(R.id.title);
		ImageView icon2 = (ImageView) tabview2.findViewById(R.id.icon);
		icon2.setImageResource(R.drawable.tab_plate);
		title2.setText(R.string.tab_plate);
		TabHost.TabSpec spec2 = tabHost.newTabSpec("tab_plate").setIndicator(tabview2)
				.setContent(R.id.tab2);

		tabHost.addTab(spec1); // Adding username tab
		tabHost.addTab(spec2); // Adding plate tab
		
		// 切换标签时保存并恢复各自的输入内容
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// Both tabs share the same two EditTexts. On a switch, the fields still hold the
				// previous tab's text, which is stored before the other tab's saved text is
				// restored. For example, typing "alice" and switching to the plate tab stores
				// "alice" in userTabName and shows plateTabName.
				if(tabId=="tab_username"){
					userField.setHint(R.string.userNameHint);
					plateTabName = userField.getText().toString().trim();
					plateTabPass = passwordField.getText().toString().trim();
					
					userField.setText(userTabName);
					passwordField.setText(userTabPass);
				}else{
					userField.setHint(R.string.plateHint);
					userTabName = userField.getText().toString().trim();
					userTabPass = passwordField.getText().toString().trim();
					
					userField.setText(plateTabName);
					passwordField.setText(plateTabPass);
				}
				
			}
		});

		// 服务器地址
		serverField = (EditText) findViewById(R.id.serverField);
		// 用户名或车牌号
		userField = (EditText) findViewById(R.id.userField);
		// 密码
		passwordField = (EditText) findViewById(R.id.passwordField);
		// Keeps the default typeface while the transformation masks the typed characters.
		passwordField.setTypeface(Typeface.DEFAULT);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());

		//地图类型
		mapTypeSpinner = (Spinner) findViewById(R.id.language);
		// Spinner positions 0 to 2 map to stored map types 1 to 3, always as position + 1.
		String[] mapNames = {getResources().getString(R.string.google), getResources().getString(R.string.gaode), getResources().getString(R.string.baidu)
		};

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,mapNames);
		mapTypeSpinner.setAdapter(adapter);

		// A stored type is shown at position type − 1, so a stored 2 selects position 1. With
		// nothing stored, a locale containing "zh" defaults to type 2 and any other locale to type
		// 1.
		if(AppConfig.getInstance(this).getMapType() > 0 && mapTypeSpinner.getCount() > 1){
			mapTypeSpinner.setSelection(AppConfig.getInstance(this).getMapType()-1);
		}else{
			if(Locale.getDefault().toString().indexOf("zh") > -1){
				AppConfig.getInstance(this).setMapType(2);
				mapTypeSpinner.setSelection(1);
			}else{
				AppConfig.getInstance(this).setMapType(1);
				mapTypeSpinner.setSelection(0);
			}
		}

		mapTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Writes the choice immediately, so onClick reads the current selection through
				// AppConfig.
				AppConfig.getInstance(Login.this).setMapType(position+1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		//记住登录状态
		rememberCheck = (CheckBox) findViewById(R.id.remebermeCheck);
		// Restores the last saved state; onClick saves it again on every press.
		rememberCheck.setChecked(AppConfig.getInstance(this).isLoginRemember());
		//登录按钮
		loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);
		//显示公司LOGO
		ImageView logo = (ImageView) findViewById(R.id.companyLogo);
		if(Locale.getDefault().toString().toLowerCase().contains("zh")){
			logo.setImageResource(R.drawable.logo2);
		}else{
			logo.setImageResource(R.drawable.logo3);
		}
		//远程服务器
		if(AppConfig.getInstance(this).getServer() != null && AppConfig.getInstance(this).getServer().length() > 0){
			serverField.setText(AppConfig.getInstance(this).getServer());
		}else{
			serverField.setText("www.tracking-server.example");
		}

		// The login type is the tab index saved by onResult, so 0 reopens the user-name tab and
		// any other value opens the plate tab.
		if (AppConfig.getInstance(this).getLoginType() == 0) {
			userField.setHint(R.string.userNameHint);
			tabHost.setCurrentTab(0);
		} else {
			userField.setHint(R.string.plateHint);
			tabHost.setCurrentTab(1);
		}
		// The credentials filled in here are the ones onResult saved; they are blank if
		// remember-me was off at the last success.
		if (AppConfig.getInstance(this).isLoginRemember()) {
			userField.setText(AppConfig.getInstance(this).getUserName());
			passwordField.setText(AppConfig.getInstance(this).getUserPass());
		}
		TextView agreement = (TextView) findViewById(R.id.agreement);
		agreement.setMovementMethod(LinkMovementMethod.getInstance());
		Spanned htmlText = Html.fromHtml(getResources().getString(R.string.agreement));

		// The links take the colour of the first coloured span in the resource text. If there is
		// none, the default link colour stays.
		ForegroundColorSpan[] colorSpans = htmlText.getSpans(0, htmlText.length(), ForegroundColorSpan.class);
		if(colorSpans.length > 0){
			agreement.setLinkTextColor(colorSpans[0].getForegroundColor());
		}
		agreement.setText(htmlText);

		// In a Chinese locale the privacy dialog must be answered first and cannot be cancelled.
		// Yes records acceptance and starts the SDKs, and No closes the screen. Auto-login in the
		// else branch only runs when this dialog is not shown.
		if(Locale.getDefault().toString().toLowerCase().contains("zh") && !AppConfig.getInstance(this).isPrivacy()){
			TextView tv = new TextView(this);
			tv.setPadding(20, 20, 20, 20);

			String html = getResources().getString(R.string.privacy);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setText(Html.fromHtml(html));

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.agreementTitle);
			builder.setView(tv);
			builder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int whichButton) {

							AppConfig.getInstance(Login.this).setPrivacy(true);
							((Application)getApplication()).initSdks();
						}
					});
			builder.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int whichButton) {
							Login.this.finish();
						}
					});
			AlertDialog dialog =  builder.create();
			dialog.setCancelable(false);
			dialog.show();
		}else{
			if (AppConfig.getInstance(this).isLogin()) {
				// Ticks the agreement box so the check in onClick passes. performClick then runs
				// the normal login path with the stored credentials.
				CheckBox agree = (CheckBox) findViewById(R.id.agreeCheck);
				agree.setChecked(true);
				userField.setText(AppConfig.getInstance(this).getUserName());
				passwordField.setText(AppConfig.getInstance(this).getUserPass());
				loginButton.performClick();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
		} 
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResult(String apiName, int requestCode, String result) {
		JSONObject jsonData;
		int state;
		int currentTab;

		try {
			jsonData = new JSONObject(result);
			state = jsonData.getInt("state");

			if(requestCode != 0){
				if (state == 0) {
					((Application) getApplication()).saveDeviceArray(
							jsonData.getJSONArray("arr"), result);
					// Keeps the previously selected device when it is still in the list. The
					// selection is reset to 0, the list is scanned, and the first entry is used
					// when nothing matches. For example, a stored id 57 with list ids [12, 30]
					// becomes 12.
					int selectedId = AppConfig.getInstance(this).getSelectedDevice();
					AppConfig.getInstance(this).setSelectedDevice(0);
					for(int i=0;i<Application.getDeviceArray().length();i++){
						JSONObject deviceObj = Application.getDeviceArray().getJSONObject(i);
						if(selectedId== deviceObj.getInt("id")){
							AppConfig.getInstance(this).setSelectedDevice(deviceObj.getInt("id"));
							AppConfig.getInstance(this).setSelectedDeviceName(deviceObj.getString("name"));
							AppConfig.getInstance(this).setCommand(deviceObj.getString("sendCommand"));
							break;
						}
					}
					if(AppConfig.getInstance(this).getSelectedDevice() == 0 && Application.getDeviceArray().length() > 0){
						JSONObject deviceObj = Application.getDeviceArray().getJSONObject(0);
						AppConfig.getInstance(this).setSelectedDevice(deviceObj.getInt("id"));
						AppConfig.getInstance(this).setSelectedDeviceName(deviceObj.getString("name"));
						AppConfig.getInstance(this).setCommand(deviceObj.getString("sendCommand"));
					}
					Intent intent = new Intent();
					intent.setClass(Login.this, Main.class);
					startActivity(intent);
					finish();
					return;//success to get device list.
				} else if (state == 2002) {
					Toast.makeText(this, R.string.devicesNull, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this, R.string.loadDevicesFailed,
							Toast.LENGTH_SHORT).show();
				}

				return;
			}
			if (state != 0) {
				// The failure text depends on which tab was used for the attempt.
				if (this.tabHost.getCurrentTab() == 0) {
					Toast.makeText(this, R.string.failedAuth1, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this, R.string.failedAuth2, Toast.LENGTH_SHORT)
							.show();
				}
				return;
			}
			// Saves the field text as shown; the login request itself sends trimmed values.
			if (rememberCheck.isChecked()) {
				AppConfig.getInstance(this).setUserName(
						userField.getText().toString());
				AppConfig.getInstance(this).setUserPass(
						passwordField.getText().toString());
			} else {
				AppConfig.getInstance(this).setUserName("");
				AppConfig.getInstance(this).setUserPass("");
			}
			AppConfig.getInstance(this).setLoginType(tabHost.getCurrentTab());
			currentTab = Login.this.tabHost.getCurrentTab();
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		if (currentTab == 0) {
			try {
				JSONObject userInfo = new JSONObject(jsonData.getString("userInfo"));
				AppConfig.getInstance(this).setKey2018(userInfo.optString("key2018"));
				String warnSet = userInfo.getString("warnStr");
				// warnStr is split on '-'. Parts 0, 1 and 2 become the alert, sound and vibration
				// flags. AlarmSet is four characters taken from parts 10, 4, 11 and 12, each "0"
				// when the part is 1 and "1" otherwise. With the default string, the three flags
				// are false and AlarmSet is "0000".
				if (warnSet == null || warnSet.length() == 0) {
					warnSet = "0-0-0-1-1-1-1-1-1-1-1-1-1";
				}
				String[] alarms = warnSet.split("-");
				AppConfig.getInstance(this).setAlarmAlert(Integer.parseInt(alarms[0]) == 1);
				AppConfig.getInstance(this).setAlertSound(Integer.parseInt(alarms[1]) == 1);
				AppConfig.getInstance(this).setAlertVibration(Integer.parseInt(alarms[2]) == 1);
				AppConfig.getInstance(this).setAlarmSet((Integer.parseInt(alarms[10]) == 1 ? "0" : "1") + (Integer.parseInt(alarms[4]) == 1 ? "0" : "1") + (Integer.parseInt(alarms[11]) == 1 ? "0" : "1") + (Integer.parseInt(alarms[12]) == 1 ? "0" : "1"));
				AppConfig.getInstance(this).setAlarmSet2(warnSet);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				int userId = new JSONObject(jsonData.getString("userInfo"))
						.getInt("userID");

				// A different user than last time clears the device choice, so the device-list
				// reply falls back to its first device.
				if (AppConfig.getInstance(this).getUserId() != userId) {
					AppConfig.getInstance(this).setSelectedDevice(0);
					AppConfig.getInstance(this).setSelectedDeviceName(null);
				}
				AppConfig.getInstance(this).setUserId(userId);
				AppConfig.getInstance(this).setOuserId(userId);
				
				AppConfig.getInstance(this).setTimeZone(new JSONObject(jsonData.getString("userInfo")).getString("timeZone"));
				// The presence of "fkurl" alone decides the risk flag; its URL is stored only when
				// present.
				if(jsonData.getJSONObject("userInfo").has("fkurl")){
					AppConfig.getInstance(this).setFkUrl(jsonData.getJSONObject("userInfo").getString("fkurl"));
					AppConfig.getInstance(this).setHasRisk(true);
				}else{
					AppConfig.getInstance(this).setHasRisk(false);
				}

				// Request code 1 routes the reply to the device-list branch of onResult. A page
				// size of 10000 fetches the list in one page. The '#' is removed because
				// Locale.toString can include a "#" script tag, as in "zh_CN_#Hans".
				WebServiceCall request = new WebServiceCall(this,1,(String) getResources().getText(R.string.connectingServer),"GetDeviceList");
				final HashMap<String, Object> properties = new HashMap<String, Object>();
				properties.put("ID", AppConfig.getInstance(this).getUserId());
				properties.put("PageNo", 1);
				properties.put("PageCount", 10000);
				properties.put("TypeID", 0);
				properties.put("IsAll", true);
				properties.put("Language", getResources().getConfiguration().locale.toString().replace("#", ""));
				request.addListener(this);
				request.executeWithLogin(properties);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Plate login reads the same alarm string format from deviceInfo instead of
				// userInfo.
				JSONObject deviceInfo = new JSONObject(jsonData.getString("deviceInfo"));
				AppConfig.getInstance(this).setKey2018(deviceInfo.optString("key2018"));
				String warnSet = deviceInfo.getString("warnStr");
				if (warnSet == null || warnSet.length() == 0) {
					warnSet = "0-0-0-1-1-1-1-1-1-1-1-1-1";
				}
				String[] alarms = warnSet.split("-");
				AppConfig.getInstance(this).setAlarmAlert(Integer.parseInt(alarms[0]) == 1);
				AppConfig.getInstance(this).setAlertSound(Integer.parseInt(alarms[1]) == 1);
				AppConfig.getInstance(this).setAlertVibration(Integer.parseInt(alarms[2]) == 1);
				AppConfig.getInstance(this).setAlarmSet((Integer.parseInt(alarms[10]) == 1 ? "0" : "1") + (Integer.parseInt(alarms[4]) == 1 ? "0" : "1") + (Integer.parseInt(alarms[11]) == 1 ? "0" : "1") + (Integer.parseInt(alarms[12]) == 1 ? "0" : "1"));
				AppConfig.getInstance(this).setAlarmSet2(warnSet);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// The device comes straight from the reply and the user id is set to 0. A missing
				// field here returns before any navigation.
				int deviceId = new JSONObject(jsonData.getString("deviceInfo")).getInt("deviceID");
				AppConfig.getInstance(this).setSelectedDevice(deviceId);
				AppConfig.getInstance(this).setSelectedDeviceName(new JSONObject(jsonData.getString("deviceInfo")).getString("deviceName"));
				AppConfig.getInstance(this).setCommand(new JSONObject(jsonData.getString("deviceInfo")).getString("sendCommand"));
				AppConfig.getInstance(this).setUserId(0);
				AppConfig.getInstance(this).setTimeZone(new JSONObject(jsonData.getString("deviceInfo")).getString("timeZone"));
				if(jsonData.getJSONObject("deviceInfo").has("fkurl")){
					AppConfig.getInstance(this).setFkUrl(jsonData.getJSONObject("deviceInfo").getString("fkurl"));
					AppConfig.getInstance(this).setHasRisk(true);
				}else{
					AppConfig.getInstance(this).setHasRisk(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			try{
				// "model" is optional, and any failure reading it stores model 0.
				AppConfig.getInstance(this).setSelectedDeviceModel(new JSONObject(jsonData.getString("deviceInfo")).getInt("model"));
			}catch(Exception ex){
				AppConfig.getInstance(this).setSelectedDeviceModel(0);
			}
			// Plate logins go to Home and skip the device-list request.
			Intent intent = new Intent();
			intent.setClass(this, Home.class);
			startActivity(intent);
			finish();
		}
	}


	/**
	 * OK ends the whole process instead of just finishing this activity; Cancel only closes the
	 * dialog.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.exit_prompt);
		builder.setTitle(R.string.prompt);
		builder.setPositiveButton(R.string.ok,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						android.os.Process.killProcess(android.os.Process
								.myPid()); // 结束APP进程
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Runs on the loginRunnable thread. It reads the first line of getapp.aspx on the given server
	 * as the service path. The server and path are stored only after a successful read, so a
	 * failed lookup leaves the old server and the next click tries the lookup again. Any
	 * IOException, including a malformed address, dismisses the progress dialog and shows the
	 * failure toast.
	 */
	public void connectAndLogin() {
		showProgressHandler.sendEmptyMessage(0);
		try {
			String server = serverField.getText().toString().trim().replace("http://","");

			String urlString = "http://" + server + "/getapp.aspx";
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.connect();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream()));
			String servicePath = reader.readLine();
			if (servicePath == null)
				throw new IOException("No service path");
			Log.i("ServerPath", servicePath);
			reader.close();
			urlConnection.disconnect();
			
			AppConfig.getInstance(this).setServer(server);
			AppConfig.getInstance(this).setServerPath(servicePath);

			this.dismissProgressHandler.sendEmptyMessage(0);
			String userName = userField.getText().toString().trim();
			String pass = passwordField.getText().toString().trim();

			Calendar cal = Calendar.getInstance();
			// The offset is the zone plus daylight-saving offset in minutes. Integer division
			// truncates toward zero, so UTC+5:30 gives 330, hour 5 and "5:30", and UTC−3:30 gives
			// −210, hour −3 and "-3:30".
			int offset = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET))/60000;
			int hour = offset/60;
			
			WebServiceCall request = new WebServiceCall(Login.this,
					0, (String) getResources().getText(
							R.string.authenticating), "LoginByAndroid");

			final HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("Name", userName);
			properties.put("Pass", pass);
			properties.put("LoginType", tabHost.getCurrentTab());
			properties.put("LoginAPP", AppConfig.appCode);
			properties.put("GMT", hour + ":" + String.format("%02d", Math.abs(offset-hour*60)));
			properties.put("AppID", AppConfig.getInstance(this).getPushId());
			properties.put("ChannelType", AppConfig.getInstance(this).getPushType());

			request.addListener(this);
			request.executeAsync(properties);

		} catch (IOException e) {
			this.dismissProgressHandler.sendEmptyMessage(0);

			this.toastHandler.sendEmptyMessage(0);
			e.printStackTrace();
		}
	}



	@Override
	public void onClick(View v) {
		int type = AppConfig.getInstance(this).getMapType();
		switch (type){
			case 1:{
				if((Locale.getDefault().toString().toLowerCase().contains("zh") && Locale.getDefault().toString().toLowerCase().contains("cn")) || !isGoogleMapsInstalled()){
					MapFragment2.setMapType(4,1);
				}else{
					MapFragment2.setMapType(2,1);
				}
				break;
			}
			case 2:{
				MapFragment2.setMapType(1,1);
				break;
			}
			case 3:{
				MapFragment2.setMapType(3,1);
				break;
			}
			case 4:{
				MapFragment2.setMapType(5,1);
				break;
			}
		}
		AppConfig.getInstance(this).setLoginRemember(rememberCheck.isChecked());

		String server = serverField.getText().toString().trim().replace("http://","");
		String userName = userField.getText().toString().trim();
		String pass = passwordField.getText().toString().trim();

		// The checks run in order (server, name, password, agreement), and the first one that
		// fails shows its message and stops.
		if (server == null || server.length() == 0) {
			Toast.makeText(this, R.string.inputServer, Toast.LENGTH_SHORT).show();
			return;
		}

		if (userName == null || userName.length() == 0) {
			// The message names the field according to the active tab tag.
			if(tabHost.getCurrentTabTag() == "tab_username"){
				Toast.makeText(this, R.string.specifyUserName,
						Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, R.string.specifyPlate,
						Toast.LENGTH_SHORT).show();
			}
			return;
		}

		if (pass == null || pass.length() == 0) {
			Toast.makeText(this, R.string.specifyPass, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		// Without the agreement tick, a non-cancellable notice is shown. Its OK button only closes
		// it, and no login is attempted.
		if(!((CheckBox)findViewById(R.id.agreeCheck)).isChecked()){
			TextView tv = new TextView(this);
			tv.setPadding(20, 20, 20, 20);
			
			String html = getResources().getString(R.string.notAgree);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setText(Html.fromHtml(html));
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.agreementTitle);
			builder.setView(tv);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			AlertDialog dialog =  builder.create();
			dialog.setCancelable(false);
			dialog.show();		
			return;
		}
		
		
		// Reaching here means the agreement is ticked, so privacy is recorded and the SDKs start
		// before any network call.
		AppConfig.getInstance(this).setPrivacy(true);
		((Application)this.getApplication()).initSdks();

		// A changed server needs a new service-path lookup, done off the UI thread. With the same
		// server, the stored path is reused and the login request is identical to the one in
		// connectAndLogin.
		if(!server.equals(AppConfig.getInstance(this).getServer())){
			new Thread(loginRunnable).start();
		}else{
			
			Calendar cal = Calendar.getInstance();
			int offset = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET))/60000;
			int hour = offset/60;
			
			WebServiceCall request = new WebServiceCall(Login.this,
					0, (String) getResources().getText(
							R.string.authenticating), "LoginByAndroid");

			final HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("Name", userName);
			properties.put("Pass", pass);
			properties.put("LoginType", tabHost.getCurrentTab());
			properties.put("LoginAPP", AppConfig.appCode);
			properties.put("GMT", hour + ":" + String.format("%02d", Math.abs(offset-hour*60)));
			properties.put("AppID", AppConfig.getInstance(this).getPushId());
			properties.put("ChannelType", AppConfig.getInstance(this).getPushType());

			request.addListener(this);
			request.executeAsync(properties);
		}
	}
	/**
	 * getApplicationInfo throws NameNotFoundException when the package is not installed, and that
	 * is the only case that returns false.
	 */
	public boolean isGoogleMapsInstalled()
	{
		try
		{
			getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
			return true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
