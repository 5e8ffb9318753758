// Stand-in for AMap's TileOverlayOptions (com.amap.api.maps.model).
package com.amap.api.maps.model;

public final class TileOverlayOptions {
    float zIndex;
    TileProvider tileProvider;

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }
}
