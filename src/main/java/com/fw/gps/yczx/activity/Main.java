package com.fw.gps.yczx.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fw.gps.util.AppConfig;
import com.fw.gps.yczx.R;

/**
 * Home of account logins: tabs for the device list, the monitoring map and the selected device's
 * menu. A device chosen in the list (DeviceList's "com.fw.gps.device" broadcast) is shown on the
 * device tab.
 */
public class Main extends TabActivity {
	private TabHost tabHost;

	private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// DeviceList has already stored the device as selected; Home shows it when resumed.
			tabHost.setCurrentTabByTag("tab_home");
		}
	};

	private void addTab(String tag, int icon, int title, Class<?> screen) {
		View tabview = LayoutInflater.from(this).inflate(R.layout.tab_navagation, null);
		((ImageView) tabview.findViewById(R.id.icon)).setImageResource(icon);
		((TextView) tabview.findViewById(R.id.title)).setText(title);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabview)
				.setContent(new Intent(this, screen)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Home, which marks the session logged in, starts only when its tab is first shown.
		AppConfig.getInstance(this).setLogin(true);
		tabHost = getTabHost();
		addTab("tab_list", R.drawable.tab_device_list, R.string.DeviceList, DeviceList.class);
		addTab("tab_monitoring", R.drawable.tab_monitoring, R.string.Monitoring, MonitoringSet.class);
		addTab("tab_home", R.drawable.tab_home, R.string.Home, Home.class);

		IntentFilter filter = new IntentFilter("com.fw.gps.device");
		registerReceiver(deviceReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(deviceReceiver);
		super.onDestroy();
	}
}
