// Stand-in for AMap's AMapLocation (com.amap.api.location): a fix from the location client.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /**
     * Always 0 here. The SDK's client reports a nonzero code when locating fails.
     */
    private final int errorCode;

    /** A fix taken from Android's location (error code 0). */
    public AMapLocation(Location location) {
        super(location);
        errorCode = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
