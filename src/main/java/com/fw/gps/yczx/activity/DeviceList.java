/*
 * Shows the devices held in the application-wide device array as a list, filtered to all, online
 * or offline ones, with the selected device highlighted. filterDevices rebuilds the local devices
 * list from Application.getDeviceArray(). When that array is null it calls loadDeviceList, whose
 * GetDeviceList reply reaches onResult; onResult saves the array and posts to the handler so
 * filterDevices runs again. onCreate and onResume both rebuild with the current filterType, and
 * tapping a row stores that device in AppConfig and broadcasts its id. Back opens an exit dialog
 * that clears the shared device state and ends the process.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceList extends Activity implements OnClickListener, ResultListener {

	private Button allButton, onlineButton, offlineButton;
	private ImageButton refreshButton;
	private ListView listView;
	private DeviceAdapter adapter;

	private List<JSONObject> devices;

	/**
	 * Kept as a field so the filter chosen last is reapplied when onResume rebuilds the list.
	 */
	private int filterType = 0; // 0:All 1:Online 2:Offline
	/**
	 * Built with the looper of the thread that creates the activity, so onResult can hand the
	 * rebuild to it with an empty message; any exception during the rebuild is printed, not
	 * thrown.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				filterDevices(filterType);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	};

	/**
	 * Asks for the whole device list in one page (PageNo 1, PageCount 10000) for the user id in
	 * AppConfig; the reply arrives in onResult because this activity is added as the listener
	 * before the call runs.
	 */
	private void loadDeviceList() {
		WebServiceCall webServiceCall = new WebServiceCall(this, 1,
				(String) getResources().getText(R.string.LoginPrompt),
				"GetDeviceList");

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ID", AppConfig.getInstance(this).getUserId());
		map.put("PageNo", 1);
		map.put("PageCount", 10000);
		map.put("TypeID", 0);
		map.put("IsAll", true);
		// Locale.toString() marks a script with "#", e.g. "zh_CN_#Hans", which is sent as
		// "zh_CN_Hans".
		map.put("Language",
				getResources().getConfiguration().locale.toString().replace("#",
						""));
		webServiceCall.addListener(this);
		webServiceCall.executeWithLogin(map);
	}

	/**
	 * Clears devices first, so if the shared array is null the list stays empty and a fetch
	 * starts; the fetched result comes back into this method through the handler.
	 */
	private void filterDevices(int type) {
		devices.clear();
		filterType = type;

		// All three buttons are reset before one is highlighted; a type outside 0..2 highlights
		// none and, in the loop below, adds no device.
		allButton.setBackgroundResource(R.drawable.button_selector);
		onlineButton.setBackgroundResource(R.drawable.button_selector);
		offlineButton.setBackgroundResource(R.drawable.button_selector);
		allButton.setTextColor(Color.BLACK);
		onlineButton.setTextColor(Color.BLACK);
		offlineButton.setTextColor(Color.BLACK);
		switch (filterType) {
		case 0:
			allButton.setBackgroundResource(R.drawable.button_selected_selector);
			allButton.setTextColor(Color.WHITE);
			break;
		case 1:
			onlineButton
					.setBackgroundResource(R.drawable.button_selected_selector);
			onlineButton.setTextColor(Color.WHITE);
			break;
		case 2:
			offlineButton
					.setBackgroundResource(R.drawable.button_selected_selector);
			offlineButton.setTextColor(Color.WHITE);
			break;
		}

		try {
			if (Application.getDeviceArray() != null) {
				for (int i = 0; i < Application.getDeviceArray().length(); i++) {
					JSONObject jsonObject = Application.getDeviceArray()
							.getJSONObject(i);
					int status;
					// Status is either a plain number or "number-text"; only the leading number is
					// used here, e.g. "3-x" splits into ["3","x"] and gives 3.
					if (jsonObject.getString("status").indexOf("-") >= 0) {
						status = Integer.parseInt(jsonObject.getString(
								"status").split("-")[0]);
					} else {
						status = jsonObject.getInt("status");
					}
					switch (type) {
					case 0:
						devices.add(jsonObject);
						break;
					// Online means status 1 or 2, and offline is every other status, so together
					// the two filters cover each device exactly once.
					case 1:
						if (status == 1 || status == 2)
							devices.add(jsonObject);

						break;
					case 2:
						if (status != 1 && status != 2)
							devices.add(jsonObject);

						break;
					}
				}
			} else {
				// The device array is empty only until the reply is saved; onResult then triggers
				// this method again.
				loadDeviceList();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Notified even when nothing was added, so rows from the previous filter disappear.
		adapter.notifyDataSetChanged();
	}

	/**
	 * State 0 stores the "arr" array and the raw reply in Application, then rebuilds through the
	 * handler; any other state shows LoginError, and a reply that is not valid JSON or lacks these
	 * keys is only printed. The method name and flag are not checked.
	 */
	@Override
	public void onResult(String method, int flag, String result) {

		try {
			JSONObject reply = new JSONObject(result);

			if (reply.getInt("state") == 0) {
				Application application = (Application) getApplication();
				application.saveDeviceArray(reply.getJSONArray("arr"), result);

				handler.sendEmptyMessage(0);
			} else {
				Toast.makeText(this, R.string.LoginError, Toast.LENGTH_LONG)
						.show();
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * OK clears the shared device list and map and Key2018, stops the Alert service only when push
	 * is off, then finishes and ends the process; Cancel only closes the dialog.
	 */
	protected void showExitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(R.string.ExitLogin);

		builder.setTitle(R.string.Prompt);

		builder.setPositiveButton(R.string.Ok,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						Application.deviceList = new ArrayList<>();
						Application.deviceMap = new HashMap<>();

						AppConfig.getInstance(DeviceList.this).setKey2018("");
						if (!AppConfig.getInstance(DeviceList.this).isPush()) {
							Intent intent = new Intent();
							// 与service对应
							intent.setClass(DeviceList.this, Alert.class);
							stopService(intent);
						}
						finish();

						// finish() closes just this screen; killing the process and calling
						// System.exit then stop the rest of the app as well, including the static
						// Application fields.
						android.os.Process.killProcess(android.os.Process
								.myPid()); // 获取PID
						System.exit(0); // 常规java、c#的标准退出法，返回值为0代表正常退出

					}
				});

		builder.setNegativeButton(R.string.Cancel,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		builder.create().show();

	}

	/**
	 * One listener serves the three filter buttons, told apart by comparing the view with each
	 * field.
	 */
	@Override
	public void onClick(View view) {
		if (view == allButton)
			filterDevices(0);
		else if (view == onlineButton)
			filterDevices(1);
		else if (view == offlineButton)
			filterDevices(2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_list);

		allButton = (Button) findViewById(R.id.all_button);
		onlineButton = (Button) findViewById(R.id.online_button);
		offlineButton = (Button) findViewById(R.id.offline_button);
		refreshButton = (ImageButton) findViewById(R.id.reload_button);
		// Refetches without clearing the list, so the current rows stay until the reply triggers a
		// rebuild.
		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadDeviceList();
			}
		});

		findViewById(R.id.search_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(DeviceList.this,
								SearchDevice.class));
					}
				});

		findViewById(R.id.share_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(DeviceList.this,
								UserList.class));
					}
				});
		allButton.setOnClickListener(this);
		onlineButton.setOnClickListener(this);
		offlineButton.setOnClickListener(this);

		// Must exist before the adapter is queried and before the first filterDevices call below.
		devices = new LinkedList<JSONObject>();

		listView = (ListView) findViewById(R.id.pull_refresh_list);
		adapter = new DeviceAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);

		// Position indexes the filtered devices list, which is what the adapter shows. The tapped
		// row's id, name and sendCommand go into AppConfig, its id is broadcast as
		// "com.fw.gps.device", and the list is redrawn so the orange highlight moves to it.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					AppConfig.getInstance(DeviceList.this).setSelectedDevice(
							devices.get(position).getInt("id"));
					AppConfig.getInstance(DeviceList.this)
							.setSelectedDeviceName(
									devices.get(position).getString("name"));
					AppConfig.getInstance(DeviceList.this).setCommand(
							devices.get(position).getString("sendCommand"));
					Intent intent = new Intent();
					intent.setAction("com.fw.gps.device");
					intent.putExtra("deviceId", devices.get(position).getInt(
							"id"));
					DeviceList.this.sendBroadcast(intent);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// First build; if no device array is held yet, this starts the load.
		filterDevices(filterType);
	}

	/**
	 * Returns true for every key, so no key reaches default handling; only the first Back event
	 * (repeat count 0) opens the dialog, so holding Back does not stack dialogs.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			showExitDialog();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The selection and the saved device array (UserList) can change on other screens, so the
		// list is rebuilt on return.
		filterDevices(filterType);
	}

	/**
	 * Reads the outer devices list directly; getItem and getItemId both return the position, not
	 * the device.
	 */
	private class DeviceAdapter extends BaseAdapter {

		private Context context;

		public DeviceAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout;

			if (null == convertView) {
				LayoutInflater inflater = LayoutInflater.from(context);
				layout = (RelativeLayout) inflater.inflate(
						R.layout.device_list_item, parent, false);
			} else {
				layout = (RelativeLayout) convertView;
			}

			try {
				// Views are recycled, so both branches must set the background; only the device
				// whose id matches AppConfig's selected device turns orange.
				if (devices.get(position).getInt("id") == AppConfig
						.getInstance(DeviceList.this).getSelectedDevice())
					layout.setBackgroundColor(Color.rgb(255, 117, 0));
				else
					layout.setBackgroundColor(Color.WHITE);
				TextView textView = (TextView) layout
						.findViewById(R.id.nameLabel);
				textView.setText(devices.get(position).getString("name"));
				textView = (TextView) layout.findViewById(R.id.statusLabel);
				int status;
				String statusText = "";
				// For "number-text" the text after the first dash becomes a suffix on the label,
				// e.g. "1-abc" shows as the Online label then "abc"; in "1-a-b" only "a" is kept.
				if (devices.get(position).getString("status").indexOf("-") >= 0) {
					String[] strings = devices.get(position).getString("status")
							.split("-");
					status = Integer.parseInt(strings[0]);
					if (strings.length > 1)
						statusText = strings[1];
				} else {
					status = devices.get(position).getInt("status");
				}
				// Statuses outside 0..4 get no label, only any suffix text.
				switch (status) {
				case 0:
					statusText = getResources()
							.getString(R.string.HaveExpired) + " " + statusText;
					break;
				case 1:
					statusText = getResources().getString(R.string.Online)
							+ " " + statusText;
					break;
				case 2:
					statusText = getResources().getString(R.string.Acc)
							+ " " + statusText;
					break;
				case 3:
					// The offline value is split as minutes: 1565 gives day 1565/1440 = 1, hour
					// (1565-1440)/60 = 2, minute 125-120 = 5. Hours are shown when hour or day is
					// above zero, so 1440 shows 1 day, 0 hours, 0 minutes. Here the suffix text
					// comes first, followed by a newline.
					if (devices.get(position).has("offline")) {
						int day = devices.get(position).getInt("offline")
								/ (24 * 60);
						int hour = (devices.get(position).getInt("offline") - day
								* 24 * 60)
								/ 60;
						int minute = devices.get(position).getInt("offline")
								- day * 24 * 60 - hour * 60;
						statusText = statusText
								+ "\n"
								+ getResources().getString(R.string.Offline)
								+ "("
								+ getString(R.string.OfflineDuration)
								+ ":"
								+ (day > 0 ? (day + getString(R.string.Day))
										: "")
								+ ((hour > 0 || day > 0) ? (hour + getString(R.string.Hour))
										: "") + minute + getString(R.string.Minute) + ")";
					} else {
						statusText = getResources().getString(
								R.string.Offline)
								+ " " + statusText;
					}
					break;
				case 4:
					statusText = getResources().getString(R.string.Warning)
							+ " " + statusText;
					break;
				}
				textView.setText(statusText);
				// Green for 1 and 2 matches what the online filter keeps; every other status is
				// gray.
				if (status == 1 || status == 2) {
					((TextView) layout.findViewById(R.id.nameLabel))
							.setTextColor(Color.GREEN);
					((TextView) layout.findViewById(R.id.statusLabel))
							.setTextColor(Color.GREEN);
				} else {
					((TextView) layout.findViewById(R.id.nameLabel))
							.setTextColor(Color.GRAY);
					((TextView) layout.findViewById(R.id.statusLabel))
							.setTextColor(Color.GRAY);
				}

			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			return layout;
		}

	}
}
