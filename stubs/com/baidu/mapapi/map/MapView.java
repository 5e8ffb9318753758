// Stand-in for the Baidu map SDK's MapView.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws no tiles. It keeps its BaiduMap and places each child at the child's map point, projected
 * (Web Mercator, 256-pixel tiles) around the map's centre at its zoom.
 */
public class MapView extends ViewGroup {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The scale bar (no renderer draws it). */
    public void showScaleControl(boolean show) {
    }

    /** The zoom buttons (no renderer draws them). */
    public void showZoomControls(boolean show) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        removeAllViews();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MapViewLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        MapStatus status = map.getMapStatus();
        double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MapViewLayoutParams p = (MapViewLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            double x = (r - l) / 2.0 + (p.position.longitude - status.target.longitude) * pixelsPerDegree;
            double y = (b - t) / 2.0 - (mercator(p.position.latitude) - mercator(status.target.latitude)) * pixelsPerDegree;
            int left = (int) x - (p.alignX == MapViewLayoutParams.ALIGN_CENTER_HORIZONTAL ? w / 2 : 0);
            int top = (int) y - (p.alignY == MapViewLayoutParams.ALIGN_CENTER_VERTICAL ? h / 2 : h);
            child.layout(left, top, left + w, top + h);
        }
    }

    private static double mercator(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }
}
