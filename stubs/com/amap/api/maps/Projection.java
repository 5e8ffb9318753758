// Stand-in for AMap's Projection (com.amap.api.maps): what part of the world the map shows.
package com.amap.api.maps;

import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
