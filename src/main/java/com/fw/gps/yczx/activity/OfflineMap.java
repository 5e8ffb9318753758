package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.fw.gps.yczx.R;

import java.util.List;

/**
 * AMap's offline city maps: the cities on offer (a tap downloads one, its row shows the progress)
 * and the downloaded ones (a tap offers to remove it).
 */
public class OfflineMap extends Activity implements OfflineMapManager.OfflineMapDownloadListener {
	private OfflineMapManager manager;
	private List<OfflineMapCity> cities;
	private List<OfflineMapCity> localCities;
	private ArrayAdapter<String> cityAdapter;
	private ArrayAdapter<String> localAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offlinemap);

		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		manager = new OfflineMapManager(this, this);
		cities = manager.getOfflineMapCityList();

		cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView cityList = (ListView) findViewById(R.id.allcitylist);
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				manager.downloadByCityName(cities.get(position).getCity());
				showCities();
			}
		});

		localAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView localList = (ListView) findViewById(R.id.localmaplist);
		localList.setAdapter(localAdapter);
		localList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final String city = localCities.get(position).getCity();
				new AlertDialog.Builder(OfflineMap.this)
						.setTitle(R.string.tip)
						.setMessage(getString(R.string.remove_offline_map).replace("$$", city))
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								manager.remove(city);
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.show();
			}
		});
		showCities();
	}

	/** Fills both lists from the manager: each city with its size, progress or "downloaded". */
	private void showCities() {
		cityAdapter.clear();
		for (OfflineMapCity city : cities) {
			String state;
			if (city.getState() == OfflineMapStatus.LOADING) {
				state = city.getcompleteCode() + "%";
			} else if (city.getState() == OfflineMapStatus.SUCCESS) {
				state = getString(R.string.downloaded);
			} else {
				state = String.format("%.1f MB", city.getSize() / 1048576.0);
			}
			cityAdapter.add(city.getCity() + "  " + state);
		}
		localCities = manager.getDownloadOfflineMapCityList();
		localAdapter.clear();
		for (OfflineMapCity city : localCities) {
			localAdapter.add(city.getCity() + "  " + String.format("%.1f MB", city.getSize() / 1048576.0));
		}
	}

	@Override
	public void onDownload(int status, int completeCode, String downName) {
		showCities();
	}

	@Override
	public void onRemove(boolean success, String name, String describe) {
		showCities();
	}

	@Override
	protected void onDestroy() {
		manager.destroy();
		super.onDestroy();
	}
}
