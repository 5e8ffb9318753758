// Stand-in for AMap's Marker (com.amap.api.maps.model): a marker kept by the map stand-in.
package com.amap.api.maps.model;

import java.util.Collection;

import maps.standin.Pin;

public final class Marker extends Pin<LatLng, BitmapDescriptor> {
    public Marker(Collection<Marker> owner, InfoWindows infoWindows, MarkerOptions options) {
        super(owner, infoWindows, options.position, options.icon, options.title);
    }

    /** How the icon is turned (no renderer turns it). */
    public void setRotateAngle(float rotateAngle) {
    }
}
