package com.fw.gps.yczx.map;

import android.content.Context;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Tiles from a URL template ({$s} is a server number below serverCount, then the three %d take x,
 * y and zoom), kept in a disk cache under cacheName. The network provider fetches every tile and
 * stores it; the cacheOnly one serves only what that cache already holds, so both can share it.
 */
public class CachedTileProvider implements TileProvider {
	private static final int TILE_SIZE = 256;

	private final File cacheDir;
	private final String urlTemplate;
	private final int serverCount;
	private final boolean cacheOnly;

	public CachedTileProvider(Context context, String cacheName, String urlTemplate, int serverCount,
			boolean cacheOnly) {
		this.cacheDir = new File(context.getCacheDir(), cacheName);
		this.urlTemplate = urlTemplate;
		this.serverCount = serverCount;
		this.cacheOnly = cacheOnly;
	}

	/** The tile, or null when there is none to be had now (not cached, or the fetch failed). */
	@Override
	public Tile getTile(int x, int y, int zoom) {
		// The cache file is named zoom_x_y, for example 12_3370_1552.
		File file = new File(cacheDir, zoom + "_" + x + "_" + y);
		try {
			if (!cacheOnly) {
				// (x + y) % serverCount spreads neighbouring tiles over the servers: x=3, y=4 and
				// 4 servers give server 3. serverCount must be above 0. Locale.US keeps the digits
				// ASCII.
				byte[] data = fetch(String.format(Locale.US,
						urlTemplate.replace("{$s}", String.valueOf((x + y) % serverCount)), x, y, zoom));
				cacheDir.mkdirs();
				// The tile is written to a .part file and then renamed, so the cacheOnly provider
				// never reads a half-written tile.
				File part = new File(cacheDir, file.getName() + ".part");
				FileOutputStream out = new FileOutputStream(part);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				// The tile is returned from memory whether or not the rename took effect.
				part.renameTo(file);
				return new Tile(TILE_SIZE, TILE_SIZE, data);
			}
			return file.exists() ? new Tile(TILE_SIZE, TILE_SIZE, Files.readAllBytes(file.toPath())) : null;
		} catch (IOException e) {
			// Any network or disk failure gives no tile rather than an exception.
			return null;
		}
	}

	private static byte[] fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Each timeout is 10 s: one for connecting, one for each read.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			// Only a 200 reply counts, so an error page is never stored as a tile.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	@Override
	public int getTileWidth() {
		return TILE_SIZE;
	}

	@Override
	public int getTileHeight() {
		return TILE_SIZE;
	}
}
