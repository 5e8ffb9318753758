// Stand-in for the AMap location client: it keeps the two privacy answers the SDK requires
// before any client is created (a client made before them fails, as the SDK's does), and reports
// Android's last known location to its listener, at once and every interval, while started.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;

import maps.standin.Viewport;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Viewport.LocationFeed feed;

    public static void updatePrivacyShow(Context context, boolean contains, boolean shown) {
        privacyShown = contains && shown;
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("the privacy policy must be shown and agreed before a location client is made");
        }
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        feed = new Viewport.LocationFeed(context, option.getInterval(), new Viewport.LocationFeed.Listener() {
            @Override
            public void onFix(Location location) {
                if (listener != null) {
                    listener.onLocationChanged(new AMapLocation(location));
                }
            }
        });
        feed.start();
    }

    public void stopLocation() {
        if (feed != null) {
            feed.stop();
            feed = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
