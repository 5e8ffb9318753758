package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.yczx.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the saved devices whose name holds the typed text. Choosing one selects it as DeviceList
 * does, so Main shows it on its device tab.
 */
public class SearchDevice extends Activity {
	private EditText searchField;
	private List<JSONObject> found = new ArrayList<JSONObject>();
	private ArrayAdapter<String> adapter;

	/**
	 * Matching ignores case and surrounding spaces. Empty text matches every saved device, because
	 * every string contains "".
	 */
	private void search() {
		String text = searchField.getText().toString().trim().toLowerCase();
		// Both lists are refilled together, so a row's position in the list is its index in found.
		found.clear();
		adapter.clear();
		JSONArray devices = Application.getDeviceArray();
		// With no saved device list there are no rows, and the no-result toast shows.
		for (int i = 0; devices != null && i < devices.length(); i++) {
			try {
				JSONObject device = devices.getJSONObject(i);
				// A device that has no name is logged and skipped; the rest are still searched.
				if (device.getString("name").toLowerCase().contains(text)) {
					found.add(device);
					adapter.add(device.getString("name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (found.isEmpty()) {
			Toast.makeText(this, R.string.no_result, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stores the device in AppConfig the way DeviceList does, then broadcasts its id so Main can
	 * show it.
	 */
	private void select(JSONObject device) throws JSONException {
		AppConfig config = AppConfig.getInstance(this);
		config.setSelectedDevice(device.getInt("id"));
		config.setSelectedDeviceName(device.getString("name"));
		config.setCommand(device.getString("sendCommand"));
		sendBroadcast(new Intent("com.fw.gps.device").putExtra("deviceId", device.getInt("id")));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_device);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		searchField = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search();
			}
		});

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The position indexes found, which search() keeps in step with the adapter
					// rows.
					select(found.get(position));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
