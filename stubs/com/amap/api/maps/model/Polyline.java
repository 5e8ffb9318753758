// Stand-in for AMap's Polyline (com.amap.api.maps.model): a line kept by the map stand-in.
package com.amap.api.maps.model;

import java.util.Collection;

import maps.standin.Line;

public final class Polyline extends Line<LatLng> {
    public Polyline(Collection<Polyline> owner, PolylineOptions options) {
        super(owner, options.points, options.color, options.width);
    }
}
