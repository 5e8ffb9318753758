// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): a marker kept by the map
// stand-in.
package com.google.android.gms.maps.model;

import java.util.Collection;

import maps.standin.Pin;

public final class Marker extends Pin<LatLng, BitmapDescriptor> {
    public Marker(Collection<Marker> owner, InfoWindows infoWindows, MarkerOptions options) {
        super(owner, infoWindows, options.position, options.icon, options.title);
    }

    /** How the icon is turned (no renderer turns it). */
    public void setRotation(float rotation) {
    }
}
