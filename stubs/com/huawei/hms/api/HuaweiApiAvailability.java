// Stand-in for Huawei Mobile Services' availability check: this machine has no HMS, so it
// reports them missing (code 1), unless a test sets another code.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    public static final int SERVICE_MISSING = 1;
    private static final HuaweiApiAvailability instance = new HuaweiApiAvailability();
    public static int availability = SERVICE_MISSING;

    public static HuaweiApiAvailability getInstance() {
        return instance;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return availability;
    }
}
