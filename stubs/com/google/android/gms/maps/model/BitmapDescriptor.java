// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model): a marker image
// (a drawable resource id or a Bitmap; no renderer draws it).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
