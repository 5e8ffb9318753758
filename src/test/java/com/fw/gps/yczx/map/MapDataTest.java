/*
 * Checks the map helpers without any screen: the coordinate conversion in GeoPoint, the
 * great-circle distance in GeoDistance, and CachedTileProvider, which fetches a tile from a local
 * HTTP server and then answers from its cache.
 */
package com.fw.gps.yczx.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.TileProvider;
import com.fw.gps.yczx.geo.GeoDistance;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapDataTest {
    @Test
    public void wgsToGcjShiftsAndComesBack() {
        GeoPoint wgs = new GeoPoint(1, 39.9087, 116.3975);
        // The converted point in central Beijing must lie 300 to 700 m from the input, and
        // converting it back must land within 2 m.
        double shift = GeoDistance.distance(39.9087, 116.3975, wgs.getGcjLat(), wgs.getGcjLng());
        assertTrue("shift " + shift, shift > 300 && shift < 700);
        GeoPoint gcj = new GeoPoint(2, wgs.getGcjLat(), wgs.getGcjLng());
        assertTrue(GeoDistance.distance(39.9087, 116.3975, gcj.getWgsLat(), gcj.getWgsLng()) < 2);
        // Paris lies outside China, so its converted latitude must equal the input with zero
        // tolerance.
        GeoPoint paris = new GeoPoint(1, 48.8566, 2.3522);
        assertEquals(48.8566, paris.getGcjLat(), 0);
    }

    @Test
    public void distanceIsTheHaversineValue() {
        // One degree along a meridian is R * pi / 180; Beijing to Shanghai is about 1068 km.
        assertEquals(6371000 * Math.PI / 180, GeoDistance.distance(10, 20, 11, 20), 1e-6);
        // The 3000 m tolerance accepts anything from 1064 to 1070 km.
        assertEquals(1067000, GeoDistance.distance(39.9042, 116.4074, 31.2304, 121.4737), 3000);
    }

    @Test
    public void tileIsFetchedThenServedFromCache() throws IOException {
        // Port 0 lets the system choose a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The body echoes the request path, so the test can see the URL the provider
                // built.
                byte[] body = ("tile " + exchange.getRequestURI()).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // In the asserted path, {$s} became 1 and the three %d took x=3, y=6, z=7 in that order.
        String template = "http://127.0.0.1:" + server.getAddress().getPort() + "/mt{$s}/x=%d&y=%d&z=%d";
        byte[] fetched;
        try {
            fetched = new CachedTileProvider(RuntimeEnvironment.getApplication(), "test", template, 4, false)
                    .getTile(3, 6, 7).data;
        } finally {
            server.stop(0);
        }
        assertEquals("tile /mt1/x=3&y=6&z=7", new String(fetched, "UTF-8"));
        // With true, the provider answers with the stored tile, and a tile never fetched gives
        // null.
        TileProvider cached = new CachedTileProvider(RuntimeEnvironment.getApplication(), "test", template, 4, true);
        assertArrayEquals(fetched, cached.getTile(3, 6, 7).data);
        assertNull(cached.getTile(4, 6, 7));
        // With false and the server gone, the same tile gives null, so only the true provider
        // reads the cache.
        assertNull(new CachedTileProvider(RuntimeEnvironment.getApplication(), "test", template, 4, false)
                .getTile(3, 6, 7));
    }
}
