// Stand-in for Google Street View's StreetViewPanoramaLocation.
package com.google.android.gms.maps.model;

/**
 * No links field, unlike Street View.
 */
public class StreetViewPanoramaLocation {
    public final LatLng position;
    public final String panoId;

    public StreetViewPanoramaLocation(LatLng position, String panoId) {
        this.position = position;
        this.panoId = panoId;
    }
}
