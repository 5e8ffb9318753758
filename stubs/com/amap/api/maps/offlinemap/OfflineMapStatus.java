// Stand-in for AMap's OfflineMapStatus (the states of a city's offline map).
package com.amap.api.maps.offlinemap;

public class OfflineMapStatus {
    public static final int ERROR = -1;
    public static final int LOADING = 0;
    public static final int SUCCESS = 4;
    public static final int NOT_DOWNLOADED = 6;
}
