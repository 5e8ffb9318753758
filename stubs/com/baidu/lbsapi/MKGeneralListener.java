// Stand-in for the Baidu engine's permission callback.
package com.baidu.lbsapi;

public interface MKGeneralListener {
    void onGetPermissionState(int error);
}
