// Stand-in for the Baidu panorama SDK's PanoramaViewListener.
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {
    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String panoId);

    void onLoadPanoramaError(String message);

    void onDescriptionLoadEnd(String json);

    void onMessage(String message, int event);

    void onCustomMarkerClick(String key);

    void onMoveStart();

    void onMoveEnd();
}
