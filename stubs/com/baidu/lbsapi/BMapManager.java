// Stand-in for the Baidu panorama engine manager: the engine starts, but its key check (Baidu's
// key server, which can't be had here) always refuses, with a non-zero permission state.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    /** The state a refused key check reports. */
    public static final int PERMISSION_REFUSED = -300;

    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        if (listener != null) {
            listener.onGetPermissionState(PERMISSION_REFUSED);
        }
        return true;
    }
}
