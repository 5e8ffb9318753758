// Stand-in for the Baidu panorama SDK's PanoramaView.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view that keeps the point, heading and settings it is given. Loading a point reports
 * begin, then end with the panorama's id inside the region covered here (mainland China's bounding
 * box), or an error outside it.
 */
public class PanoramaView extends View {
    public enum ImageDefinition { ImageDefinitionMiddle }

    private PanoramaViewListener listener;
    private boolean showTopoLink;
    private ImageDefinition imageLevel;
    private double longitude, latitude;
    private float heading;

    public PanoramaView(Context context) {
        super(context);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowTopoLink(boolean show) {
        showTopoLink = show;
    }

    public void setPanoramaImageLevel(ImageDefinition level) {
        imageLevel = level;
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public void setPanorama(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        if (listener == null) {
            return;
        }
        // These callbacks run at once, inside this call; the SDK loads a panorama over the network
        // and reports later.
        listener.onLoadPanoramaBegin();
        if (latitude >= 18 && latitude <= 54 && longitude >= 73 && longitude <= 135) {
            listener.onLoadPanoramaEnd(Math.round(longitude * 1e4) + "_" + Math.round(latitude * 1e4));
        } else {
            listener.onLoadPanoramaError("no panorama at " + latitude + "," + longitude);
        }
    }

    public void setPanoramaHeading(float heading) {
        this.heading = heading;
    }

    public float getPanoramaHeading() {
        return heading;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        listener = null;
    }
}
