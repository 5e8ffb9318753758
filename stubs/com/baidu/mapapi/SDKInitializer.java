// Stand-in for the Baidu map SDK's initializer: it keeps the consent flag, and refuses to
// initialize before consent, as the SDK does.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {
    private static boolean agreed;
    private static boolean initialized;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreed = agree;
    }

    public static void initialize(Context context) throws BaiduMapSDKException {
        if (!agreed) {
            throw new BaiduMapSDKException("privacy not agreed");
        }
        initialized = true;
    }

    /**
     * The type is ignored, unlike the SDK, which switches coordinate systems.
     */
    public static void setCoordType(CoordType type) throws BaiduMapSDKException {
        if (!initialized) {
            throw new BaiduMapSDKException("SDK not initialized");
        }
    }
}
