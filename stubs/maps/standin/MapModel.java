// Stand-in support shared by the AMap and Google Maps stand-ins: what a map object keeps without
// a renderer (its markers and lines, and a camera whose visible region follows from its fragment's
// size), and what a tap on a marker does. AMap and GoogleMap extend it.
package maps.standin;

import android.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MapModel<M extends Pin<?, ?>, P> {
    protected final List<M> markers = new ArrayList<M>();
    protected final List<P> polylines = new ArrayList<P>();
    protected final Pin.InfoWindows infoWindows = new Pin.InfoWindows() {
        @Override
        public View infoWindow(Object marker) {
            return infoWindowFor(marker);
        }
    };
    private final Fragment fragment;
    protected double targetLat, targetLng;
    protected float zoom, tilt, bearing;

    protected MapModel(Fragment fragment, double targetLat, double targetLng, float zoom) {
        this.fragment = fragment;
        this.targetLat = targetLat;
        this.targetLng = targetLng;
        this.zoom = zoom;
    }

    public abstract float getMaxZoomLevel();

    public abstract float getMinZoomLevel();

    /** The info window the map's adapter builds for the marker, or null. */
    protected abstract View infoWindowFor(Object marker);

    /** Whether the marker click listener consumed the tap. */
    protected abstract boolean markerClicked(M marker);

    /** Points the camera; NaN parts stay as they are. The zoom is held to the map's range. */
    protected void moveTo(double lat, double lng, float zoom, float tilt, float bearing) {
        targetLat = lat;
        targetLng = lng;
        if (!Float.isNaN(zoom)) {
            this.zoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), zoom));
        }
        if (!Float.isNaN(tilt)) {
            this.tilt = tilt;
        }
        if (!Float.isNaN(bearing)) {
            this.bearing = bearing;
        }
    }

    /** Points the camera so that the box shows, padding pixels inside the view. */
    protected void fit(double south, double west, double north, double east, int padding) {
        double[] fit = Viewport.fit(south, west, north, east, Viewport.size(fragment.getView()), padding,
                getMinZoomLevel(), getMaxZoomLevel());
        moveTo(fit[0], fit[1], (float) fit[2], Float.NaN, Float.NaN);
    }

    /** {south, west, north, east} that the view shows. */
    protected double[] region() {
        return Viewport.region(targetLat, targetLng, zoom, Viewport.size(fragment.getView()));
    }

    protected M keepMarker(M marker) {
        markers.add(marker);
        return marker;
    }

    protected P keepLine(P line) {
        polylines.add(line);
        return line;
    }

    public List<M> getMarkers() {
        return new ArrayList<M>(markers);
    }

    public List<P> getPolylines() {
        return new ArrayList<P>(polylines);
    }

    /** A tap on the marker: the listener first; unless it consumed the tap, the info window. */
    public void clickMarker(M marker) {
        if (!markerClicked(marker)) {
            marker.showInfoWindow();
        }
    }
}
