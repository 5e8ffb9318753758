// Stand-in for AMap's AMapLocationClientOption (com.amap.api.location): how the client locates
// (here always from Android's last known location, every interval).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private long interval = 2000;

    /** Every mode reads the same last known location here. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
