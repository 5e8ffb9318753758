// Stand-in for the Baidu panorama engine manager: no key server can be asked here, so init
// reports the permission state 0 (accepted) to its listener and succeeds.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        if (listener != null) {
            listener.onGetPermissionState(0);
        }
        return true;
    }
}
