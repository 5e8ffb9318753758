package com.fw.gps.yczx.map;

import android.view.View;

/**
 * A marker as the screens describe it; a map view draws it and keeps it by id, so adding another
 * marker with the same id moves and redraws the first one.
 */
public class MapMarker extends MapConstants {
	public interface OnMarkerClickListener {
		void onMarkerClick(MapMarker marker);
	}

	/**
	 * Set both directly and through setOnMarkerClickListener.
	 */
	public OnMarkerClickListener onClickListener;

	private String tag;
	private GeoPoint position;
	private int iconRes;
	private int lastIconRes;
	/**
	 * Markers are centred icons unless a type is set.
	 */
	private int type = TYPE_ICON_CENTER;
	private int layer;
	private String title;
	private String info;
	// Heading in degrees clockwise from north; -1 leaves the icon unturned.
	private float direction = -1;
	private View view;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public GeoPoint getPosition() {
		return position;
	}

	public void setPosition(GeoPoint position) {
		this.position = position;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIcon(int iconRes) {
		this.iconRes = iconRes;
	}

	public int getLastIconRes() {
		return lastIconRes;
	}

	public void setLastIconRes(int lastIconRes) {
		this.lastIconRes = lastIconRes;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	/** The text of the info window: the info text once set, the title before. */
	public String getTitle() {
		return info != null ? info : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * This replaces only the info window text; the label stays the title.
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/** The text beside the icon of a label marker. */
	public String getLabel() {
		// Always the title, even when info is set.
		return title;
	}

	public float getDirection() {
		return direction;
	}

	/** The label marker's inflated view, kept to redraw its icon. */
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onClickListener = listener;
	}
}
