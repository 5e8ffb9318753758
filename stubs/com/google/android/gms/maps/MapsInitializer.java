// Stand-in for Google Maps' MapsInitializer (com.google.android.gms.maps): nothing to start
// without Play services' renderer; reports success (ConnectionResult.SUCCESS, 0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
