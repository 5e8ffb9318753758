// Stand-in for AMap's MarkerOptions (com.amap.api.maps.model).
package com.amap.api.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f, anchorV = 1f;
    String title;
    float zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    /** How the icon is turned (no renderer turns it). */
    public MarkerOptions rotateAngle(float rotateAngle) {
        return this;
    }

    /** The info window's offset from its default place, in pixels (no renderer shows it). */
    public MarkerOptions setInfoWindowOffset(int x, int y) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
