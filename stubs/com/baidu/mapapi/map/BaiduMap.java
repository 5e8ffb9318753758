// Stand-in for the Baidu map SDK's BaiduMap.
package com.baidu.mapapi.map;

/** Keeps the map status; a new one lays out the view's children again around it. */
public class BaiduMap {
    private final MapView view;
    private MapStatus status = new MapStatus.Builder().build();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
        view.requestLayout();
    }

    public MapStatus getMapStatus() {
        return status;
    }
}
