// Stand-in for AMap's OfflineMapCity.
package com.amap.api.maps.offlinemap;

/** One city the offline map manager offers: its name, code, data size, state and progress. */
public class OfflineMapCity {
    private final String city;
    private final String code;
    private final long size;
    int state = OfflineMapStatus.NOT_DOWNLOADED;
    int completeCode;

    OfflineMapCity(String city, String code, long size) {
        this.city = city;
        this.code = code;
        this.size = size;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public int getcompleteCode() {
        return completeCode;
    }
}
