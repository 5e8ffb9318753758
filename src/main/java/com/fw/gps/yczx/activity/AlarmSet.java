package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.yczx.R;

/**
 * Alarm settings: one switch per flag of the 13-part warnStr (alarm alerts, sound, vibration and
 * the alarm kinds), stored the way Login stores the login reply's warnStr.
 */
public class AlarmSet extends Activity {
	private LinearLayout flagLayout;

	private boolean isOn(int flag) {
		return ((CheckBox) flagLayout.getChildAt(flag)).isChecked();
	}

	/**
	 * warnStr writes 1 for on; the 4-character alarmset (flags 10, 4, 11, 12) that Home sends as
	 * FilterWarn writes '0' for on.
	 */
	private void save() {
		StringBuilder warnStr = new StringBuilder();
		for (int i = 0; i < flagLayout.getChildCount(); i++) {
			warnStr.append(i > 0 ? "-" : "").append(isOn(i) ? 1 : 0);
		}
		AppConfig config = AppConfig.getInstance(this);
		config.setAlarmAlert(isOn(0));
		config.setAlertSound(isOn(1));
		config.setAlertVibration(isOn(2));
		config.setAlarmSet((isOn(10) ? "0" : "1") + (isOn(4) ? "0" : "1")
				+ (isOn(11) ? "0" : "1") + (isOn(12) ? "0" : "1"));
		config.setAlarmSet2(warnStr.toString());
		Toast.makeText(this, R.string.saveSucess, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarmset);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});

		flagLayout = (LinearLayout) findViewById(R.id.alarm_flags);
		String[] labels = getResources().getStringArray(R.array.alarm_flags);
		String[] flags = AppConfig.getInstance(this).getAlarmSet2().split("-");
		for (int i = 0; i < labels.length; i++) {
			CheckBox box = new CheckBox(this);
			box.setText(labels[i]);
			box.setChecked(i < flags.length && flags[i].equals("1"));
			flagLayout.addView(box);
		}
	}
}
