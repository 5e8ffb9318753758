// Stand-in for Play services' availability check: reports the services as present, unless a
// test sets another code.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int availability = ConnectionResult.SUCCESS;

    public static int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }
}
