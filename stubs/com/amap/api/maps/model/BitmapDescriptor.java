// Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model): the image a marker or line
// texture is drawn with (a drawable resource id, a Bitmap or a View; no renderer draws it).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public void recycle() {
        if (source instanceof Bitmap) {
            ((Bitmap) source).recycle();
        }
    }
}
