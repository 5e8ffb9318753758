package com.fw.gps.yczx.map;

import java.util.UUID;

/**
 * Marker kinds and layers, and the base of the items a map view keeps by id (markers and routes):
 * the id, which is generated when none is set, and the SDK object that draws the item.
 */
public abstract class MapConstants {
	/** A bitmap icon centred on the point, turned to the marker's direction. */
	public static final int TYPE_ICON_CENTER = 1;
	/** A bitmap icon standing on the point (anchored at its bottom middle). */
	public static final int TYPE_ICON_BOTTOM = 2;
	/** The icon with the label beside it, centred vertically on the point. */
	public static final int TYPE_LABEL_CENTER = 3;
	/** The icon with the label beside it, standing on the point. */
	public static final int TYPE_LABEL_BOTTOM = 4;

	public static final int LAYER_KEY_POINT = 1;
	public static final int LAYER_CURRENT = 2;

	/**
	 * A random id per instance, so separately made items never share one. setId with an existing
	 * id makes the map view update that drawn item.
	 */
	private String id = UUID.randomUUID().toString();
	/**
	 * Null until a map view has drawn the item.
	 */
	private Object mapObject;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Object getMapObject() {
		return mapObject;
	}

	public void setMapObject(Object mapObject) {
		this.mapObject = mapObject;
	}
}
