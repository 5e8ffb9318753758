// Stand-in for Huawei's GRS app settings: it names the brand folder under which the app's GRS
// assets are kept.
package com.huawei.hms.framework.network.grs;

public class GrsApp {
    private static final GrsApp instance = new GrsApp();
    private static final String BRAND = "huawei";

    public static GrsApp getInstance() {
        return instance;
    }

    /** The brand folder followed by the separator, such as "huawei/". */
    public String getBrand(String separator) {
        return BRAND + separator;
    }
}
