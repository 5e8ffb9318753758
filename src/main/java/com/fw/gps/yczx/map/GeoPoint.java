package com.fw.gps.yczx.map;

/**
 * A point as a map system gives it: coordinate type 1 is WGS-84 (GPS, Tianditu), 2 is GCJ-02
 * (the datum of maps published in China, AMap and Google there). The other datum is worked out
 * with the GCJ-02 offset formula; outside China both datums are the same.
 */
public class GeoPoint {
	/**
	 * These are the semi-major axis and squared eccentricity of the Krasovsky ellipsoid that the
	 * GCJ-02 formula uses.
	 */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	private final int coordType;
	private final double latitude;
	private final double longitude;

	public GeoPoint(int coordType, double latitude, double longitude) {
		this.coordType = coordType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Points made from coordinates carry no accuracy: 0. */
	public double getAccuracy() {
		return 0;
	}

	public double getWgsLat() {
		// This undoes the shift in one step: the offset measured at the GCJ-02 point is subtracted
		// from it, i.e. 2·gcj − toGcj(gcj).
		return coordType == 1 ? latitude : 2 * latitude - toGcj(latitude, longitude)[0];
	}

	public double getWgsLng() {
		return coordType == 1 ? longitude : 2 * longitude - toGcj(latitude, longitude)[1];
	}

	public double getGcjLat() {
		return coordType == 1 ? toGcj(latitude, longitude)[0] : latitude;
	}

	public double getGcjLng() {
		return coordType == 1 ? toGcj(latitude, longitude)[1] : longitude;
	}

	/** The GCJ-02 point of a WGS-84 one (used the other way round, the shift is near enough). */
	private static double[] toGcj(double lat, double lng) {
		// A rough rectangle around China. Points outside it are returned unchanged, and so are
		// some points in neighbouring countries.
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] {lat, lng};
		}
		// The polynomial is taken around 105°E 35°N and gives the shifts in metres.
		double x = lng - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		// Metres become degrees. Latitude divides by the meridian radius A(1−EE)/(1−EE·sin²)^1.5,
		// and longitude divides by the parallel's radius A/√(1−EE·sin²)·cos lat.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] {lat + dLat, lng + dLng};
	}

	@Override
	public String toString() {
		return latitude + "," + longitude + (coordType == 1 ? " (WGS-84)" : " (GCJ-02)");
	}
}
