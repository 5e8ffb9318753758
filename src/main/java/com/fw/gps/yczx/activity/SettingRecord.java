package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The commands sent to the selected device as the server keeps them (GetCommandList): name,
 * command, send time, reply time and whether the device has answered.
 */
public class SettingRecord extends Activity implements WebServiceCall.ResultListener {
	/**
	 * The order must match the view ids given to the SimpleAdapter. Every item needs all five as
	 * strings, and status is then replaced by its display text.
	 */
	private static final String[] fields = {"name", "command", "sendTime", "reTime", "status"};
	private List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	public void onResult(String method, int requestCode, String result) {
		try {
			JSONObject json = new JSONObject(result);
			// A state other than 0 shows the error toast and leaves the list as it was.
			if (json.getInt("state") != 0) {
				Toast.makeText(this, R.string.getdataerror, Toast.LENGTH_LONG).show();
				return;
			}
			JSONArray array = json.getJSONArray("arr");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Map<String, String> record = new HashMap<String, String>();
				for (String field : fields) {
					// A missing field throws, which ends parsing at that item.
					record.put(field, item.getString(field));
				}
				// status 1: the device answered; 0: it has not yet.
				record.put("status", getString(item.getInt("status") == 1
						? R.string.command_answered : R.string.command_waiting));
				// Records are only appended. Each onCreate sends a single request, so the list is
				// filled once.
				records.add(record);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingrecord);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new SimpleAdapter(this, records, R.layout.settingrecord_list_item, fields,
				new int[] {R.id.list_item_textView_Name, R.id.list_item_textView_Command,
						R.id.list_item_textView_SendTime, R.id.list_item_textView_ReTime,
						R.id.list_item_textView_Status});
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);

		// The reply arrives through onResult with request code 0.
		WebServiceCall call = new WebServiceCall(this, 0, true, "GetCommandList");
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		// The commands are listed for the device selected in AppConfig.
		parameters.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		parameters.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		call.addListener(this);
		call.executeAsync(parameters);
	}
}
