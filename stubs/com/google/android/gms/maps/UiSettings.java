// Stand-in for Google Maps' UiSettings (com.google.android.gms.maps): the map's own controls,
// which the stand-in does not draw.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
