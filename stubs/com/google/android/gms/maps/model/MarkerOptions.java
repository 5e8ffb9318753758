// Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Where the icon sits on the point (no renderer places it). */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    /** Where the info window sits on the icon (no renderer places it). */
    public MarkerOptions infoWindowAnchor(float u, float v) {
        return this;
    }

    /** How the icon is turned (no renderer turns it). */
    public MarkerOptions rotation(float rotation) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Whether the icon lies flat on the map (no renderer tilts it). */
    public MarkerOptions flat(boolean flat) {
        return this;
    }
}
