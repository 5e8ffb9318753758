// Stand-in for AMap's OfflineMapManager.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Offers a fixed set of cities. Downloading one writes its data file under the app's files dir in
 * ten steps on a worker thread (no network), reporting each step to the listener on the main
 * thread; a city whose file exists counts as downloaded. Removing one deletes its file.
 */
public class OfflineMapManager {
    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onRemove(boolean success, String name, String describe);
    }

    private static final String[][] CITIES = {
            {"北京市", "010", "62"}, {"上海市", "021", "48"}, {"广州市", "020", "41"},
            {"深圳市", "0755", "36"}, {"成都市", "028", "39"}, {"杭州市", "0571", "33"},
            {"武汉市", "027", "31"}, {"西安市", "029", "27"}, {"重庆市", "023", "44"},
            {"南京市", "025", "29"}};

    private final OfflineMapDownloadListener listener;
    private final File dir;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<OfflineMapCity> cities = new ArrayList<OfflineMapCity>();
    private volatile boolean destroyed;

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
        dir = new File(context.getFilesDir(), "offlinemap");
        for (String[] c : CITIES) {
            OfflineMapCity city = new OfflineMapCity(c[0], c[1], Long.parseLong(c[2]) << 20);
            if (file(city).exists()) {
                city.state = OfflineMapStatus.SUCCESS;
                city.completeCode = 100;
            }
            cities.add(city);
        }
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        return cities;
    }

    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        ArrayList<OfflineMapCity> downloaded = new ArrayList<OfflineMapCity>();
        for (OfflineMapCity city : cities) {
            if (city.state == OfflineMapStatus.SUCCESS) {
                downloaded.add(city);
            }
        }
        return downloaded;
    }

    public void downloadByCityName(String name) {
        final OfflineMapCity city = find(name);
        if (city == null || city.state == OfflineMapStatus.LOADING || city.state == OfflineMapStatus.SUCCESS) {
            return;
        }
        city.state = OfflineMapStatus.LOADING;
        city.completeCode = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(dir, city.getCode() + ".part");
                try {
                    dir.mkdirs();
                    FileOutputStream out = new FileOutputStream(part);
                    try {
                        // Writes ten 1024-byte blocks, 10 KiB in all, whatever getSize reports;
                        // AMap downloads the city's real map data instead.
                        for (int step = 1; step <= 10 && !destroyed; step++) {
                            out.write(new byte[1024]);
                            report(city, OfflineMapStatus.LOADING, step * 10);
                            Thread.sleep(20);
                        }
                    } finally {
                        out.close();
                    }
                    if (destroyed || !part.renameTo(file(city))) {
                        throw new java.io.IOException("download of " + city.getCity() + " not finished");
                    }
                    report(city, OfflineMapStatus.SUCCESS, 100);
                } catch (Exception e) {
                    part.delete();
                    report(city, OfflineMapStatus.ERROR, 0);
                }
            }
        }).start();
    }

    public void remove(String name) {
        final OfflineMapCity city = find(name);
        final boolean removed = city != null && file(city).delete();
        if (removed) {
            city.state = OfflineMapStatus.NOT_DOWNLOADED;
            city.completeCode = 0;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRemove(removed, name, removed ? "" : "not downloaded");
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private void report(final OfflineMapCity city, final int state, final int completeCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                city.state = state;
                city.completeCode = completeCode;
                if (!destroyed) {
                    listener.onDownload(state, completeCode, city.getCity());
                }
            }
        });
    }

    private OfflineMapCity find(String name) {
        for (OfflineMapCity city : cities) {
            if (city.getCity().equals(name)) {
                return city;
            }
        }
        return null;
    }

    private File file(OfflineMapCity city) {
        return new File(dir, city.getCode() + ".dat");
    }
}
