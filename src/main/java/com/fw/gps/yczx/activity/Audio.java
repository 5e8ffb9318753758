package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice monitoring: the device calls the monitor number back. The number goes out as the command
 * Setting's voice monitoring sends (JT for model 182, else MONITOR), and the outcome is shown as
 * Setting shows it: a refusal message, or a waiting dialog while GetResponse is asked up to three
 * times about 5 s apart.
 */
public class Audio extends Activity implements WebServiceCall.ResultListener {
	/** Messages for the SendCommandByAPP replies -1 to -6. */
	private static final int[] refusals = {R.string.device_notexist, R.string.device_offline,
			R.string.command_send_failed, R.string.command_invalid, R.string.commandsave,
			R.string.saveSucess};
	private EditText phoneField;
	private Dialog waitingDialog;
	private Handler handler = new Handler();
	private int commandId;
	private int sendCount;

	private Runnable queryResponse = new Runnable() {
		public void run() {
			WebServiceCall call = new WebServiceCall(Audio.this, 2, false, "GetResponse");
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("CommandID", commandId);
			parameters.put("TimeZones", AppConfig.getInstance(Audio.this).getTimeZone());
			call.addListener(Audio.this);
			call.executeAsync(parameters);
		}
	};

	/** The selected device's model: from the device list for account logins, else as stored. */
	private int deviceModel() {
		AppConfig config = AppConfig.getInstance(this);
		JSONArray devices = config.getLoginType() == 0 ? Application.getDeviceArray() : null;
		if (devices == null) {
			return config.getSelectedDeviceModel();
		}
		for (int i = 0; i < devices.length(); i++) {
			JSONObject device = devices.optJSONObject(i);
			if (device != null && device.optInt("id") == config.getSelectedDevice()) {
				return device.optInt("model");
			}
		}
		return 0;
	}

	private void send() {
		String phone = phoneField.getText().toString().trim();
		AppConfig.getInstance(this).setMonitorPhone(phone);
		if (phone.length() == 0) {
			Toast.makeText(this, R.string.input_monitor_number, Toast.LENGTH_SHORT).show();
			return;
		}
		WebServiceCall call = new WebServiceCall(this, 1, true, "SendCommandByAPP");
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("SN", "");
		parameters.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		parameters.put("CommandType", deviceModel() == 182 ? "JT" : "MONITOR");
		parameters.put("Model", 0);
		parameters.put("Paramter", phone);
		call.addListener(this);
		call.executeAsync(parameters);
	}

	@Override
	public void onResult(String method, int requestCode, String data) {
		if (requestCode == 1) {
			int reply = Integer.parseInt(data);
			if (reply < 0 && reply >= -refusals.length) {
				Toast.makeText(this, refusals[-reply - 1], Toast.LENGTH_LONG).show();
				return;
			}
			// Any other reply is the id of the command to ask about.
			commandId = reply;
			sendCount = 1;
			waitingDialog = Setting.createWaitDialog(this, getString(R.string.commandsendwaitresponse));
			waitingDialog.show();
			handler.post(queryResponse);
			return;
		}
		// A failed query (no reply) ends the waiting as an unreadable one does.
		int message = R.string.getdataerror;
		try {
			JSONObject json = new JSONObject(String.valueOf(data));
			int state = json.getInt("state");
			boolean answered = state == 0 && json.getInt("isResponse") != 0;
			if (state == 0 && !answered && sendCount < 3) {
				sendCount++;
				handler.postDelayed(queryResponse, 5000);
				return;
			}
			if (state == 0) {
				message = answered ? R.string.commandsendsuccess : R.string.commandsendtimeout;
			} else if (state == 2002) {
				message = R.string.no_result;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		waitingDialog.dismiss();
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		phoneField = (EditText) findViewById(R.id.monitorPhone);
		phoneField.setText(AppConfig.getInstance(this).getMonitorPhone());
		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(queryResponse);
		super.onDestroy();
	}
}
