package com.fw.gps.yczx.map;

import android.app.Fragment;

/**
 * A fragment that shows one map SDK behind MapController; MapFragment2 puts one in place and
 * hands it the screens' listeners through these setters.
 */
public abstract class BaseMapView extends Fragment implements MapController {
	/**
	 * MapFragment2 sets its own listener here to hold calls until loading finishes, and it calls
	 * the screen's listener itself.
	 */
	public abstract void setOnFMapLoadedListener(MapLoadedListener listener);

	public abstract void setOnFMapStatusChangedListener(MapStatusListener listener);

	public abstract void setOnFMyLocationListener(MyLocationListener listener);

	public abstract void setOnPopClickListener(PopClickListener listener);
}
