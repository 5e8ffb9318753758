// Stand-in for AMap's TileProvider (com.amap.api.maps.model): where a tile overlay gets its
// tiles; null means none for now.
package com.amap.api.maps.model;

public interface TileProvider {
    Tile getTile(int x, int y, int zoom);

    int getTileWidth();

    int getTileHeight();
}
