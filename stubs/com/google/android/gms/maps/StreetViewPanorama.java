// Stand-in for Google Street View's StreetViewPanorama.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

/**
 * Keeps its camera and settings. A move to a point in the region left uncovered here (mainland
 * China's bounding box) finds no panorama and the change listener gets null; anywhere else it gets
 * the location of the panorama found.
 */
public class StreetViewPanorama {
    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    private StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera(1, 0, 0);
    private StreetViewPanoramaLocation location;
    private OnStreetViewPanoramaChangeListener changeListener;
    private boolean panning, navigation, zoomGestures, streetNames;

    /**
     * The radius is ignored in this stub; Street View searches for a panorama within that many
     * metres of the point.
     */
    public void setPosition(LatLng position, int radius) {
        boolean uncovered = position.latitude >= 18 && position.latitude <= 54
                && position.longitude >= 73 && position.longitude <= 135;
        location = uncovered ? null : new StreetViewPanoramaLocation(position,
                Math.round(position.latitude * 1e4) + "_" + Math.round(position.longitude * 1e4));
        if (changeListener != null) {
            changeListener.onStreetViewPanoramaChange(location);
        }
    }

    public StreetViewPanoramaLocation getLocation() {
        return location;
    }

    public StreetViewPanoramaCamera getPanoramaCamera() {
        return camera;
    }

    public void animateTo(StreetViewPanoramaCamera camera, long duration) {
        this.camera = camera;
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        changeListener = listener;
    }

    public void setPanningGesturesEnabled(boolean enabled) {
        panning = enabled;
    }

    public void setUserNavigationEnabled(boolean enabled) {
        navigation = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setStreetNamesEnabled(boolean enabled) {
        streetNames = enabled;
    }
}
