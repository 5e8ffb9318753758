// Stand-in for AMap's TileOverlay (com.amap.api.maps.model): a tile layer kept by the map
// stand-in (nothing draws its tiles).
package com.amap.api.maps.model;

public final class TileOverlay {
    private final TileProvider tileProvider;
    private final float zIndex;
    private boolean visible = true;

    public TileOverlay(TileOverlayOptions options) {
        tileProvider = options.tileProvider;
        zIndex = options.zIndex;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
