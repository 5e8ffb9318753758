/*
 * Carries what a map view needs to draw one route: its points, colour, width and dotted flag,
 * along with the id and drawing object it inherits.
 */
package com.fw.gps.yczx.map;

import java.util.ArrayList;
import java.util.List;

/** A route; adding another with the same id replaces the drawn line. */
public class MapPolyline extends MapConstants {
	/**
	 * Starts empty, so getPoints gives null only after setPoints(null); setPoints keeps the given
	 * list itself.
	 */
	private List<GeoPoint> points = new ArrayList<GeoPoint>();
	private int color;
	private int width;
	private boolean dotted;

	public List<GeoPoint> getPoints() {
		return points;
	}

	public void setPoints(List<GeoPoint> points) {
		this.points = points;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isDotted() {
		return dotted;
	}
}
