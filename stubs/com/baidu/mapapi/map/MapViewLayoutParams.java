// Stand-in for the Baidu map SDK's MapViewLayoutParams and its Builder.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/** Places a child of MapView at a point of the map, aligned to it by the two align values. */
public class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public static final int ALIGN_CENTER_HORIZONTAL = 4;
    public static final int ALIGN_CENTER_VERTICAL = 32;

    public enum ELayoutMode { mapMode }

    final LatLng position;
    final int alignX;
    final int alignY;

    MapViewLayoutParams(LatLng position, int alignX, int alignY) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        this.position = position;
        this.alignX = alignX;
        this.alignY = alignY;
    }

    public static class Builder {
        private LatLng position = new LatLng(0, 0);
        private int alignX = ALIGN_CENTER_HORIZONTAL;
        private int alignY = ALIGN_CENTER_VERTICAL;

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public Builder align(int alignX, int alignY) {
            this.alignX = alignX;
            this.alignY = alignY;
            return this;
        }

        /** Children are always placed at their map point here. */
        public Builder layoutMode(ELayoutMode mode) {
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(position, alignX, alignY);
        }
    }
}
