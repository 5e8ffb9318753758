package com.fw.gps.yczx.map;

/**
 * A camera request (what to show) and, as the map views keep it, the camera's status: the point
 * in the middle, the zoom (0 or less: not set) and the corners of the visible box.
 */
public class CameraUpdate {
	private GeoPoint target;
	/**
	 * This is 0 on a new object, meaning the zoom is not set.
	 */
	private float zoom;
	/**
	 * The corners are null in a new object. Only a status read from a map view fills them.
	 */
	private GeoPoint northeast;
	private GeoPoint southwest;

	public GeoPoint getTarget() {
		return target;
	}

	public void setTarget(GeoPoint target) {
		this.target = target;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public GeoPoint getNortheast() {
		return northeast;
	}

	public void setNortheast(GeoPoint northeast) {
		this.northeast = northeast;
	}

	public GeoPoint getSouthwest() {
		return southwest;
	}

	public void setSouthwest(GeoPoint southwest) {
		this.southwest = southwest;
	}

	@Override
	public String toString() {
		return "target=" + target + " zoom=" + zoom + " northeast=" + northeast + " southwest=" + southwest;
	}
}
