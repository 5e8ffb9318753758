// Stand-in for AMap's UiSettings (com.amap.api.maps): the map's own controls, which the
// stand-in does not draw.
package com.amap.api.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setLogoBottomMargin(int margin) {
    }
}
