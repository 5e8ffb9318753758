// Stand-in for AMap's Polygon (com.amap.api.maps.model): an area kept by the map stand-in.
package com.amap.api.maps.model;

import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private boolean visible;

    public Polygon(PolygonOptions options) {
        points = options.points;
        visible = options.visible;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
