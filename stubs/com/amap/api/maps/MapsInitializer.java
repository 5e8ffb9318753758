// Stand-in for AMap's MapsInitializer (com.amap.api.maps): nothing to start without the SDK's
// native engine.
package com.amap.api.maps;

import android.content.Context;
import android.os.RemoteException;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) throws RemoteException {
    }
}
