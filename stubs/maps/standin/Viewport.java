// Stand-in support shared by the AMap and Google Maps stand-ins (stubs/com/amap/api,
// stubs/com/google/android/gms/maps): the Web Mercator arithmetic a map renderer uses between a
// camera (centre, zoom) and what a view of a given size shows, and the phone's position as
// Android's LocationManager last knows it, reported at an interval as a my-location layer does.
package maps.standin;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class Viewport {
    private Viewport() {
    }

    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double lng(double x) {
        return x * 360 - 180;
    }

    private static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    /** The view's size in pixels; before its first layout, the screen's. */
    public static int[] size(View view) {
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return new int[] {view.getWidth(), view.getHeight()};
        }
        return new int[] {Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels};
    }

    /** {south, west, north, east} that a view of the given size shows around (lat, lng). */
    public static double[] region(double lat, double lng, float zoom, int[] size) {
        double scale = 256 * Math.pow(2, zoom);
        double dx = size[0] / 2.0 / scale, dy = size[1] / 2.0 / scale;
        return new double[] {lat(y(lat) + dy), lng(x(lng) - dx), lat(y(lat) - dy), lng(x(lng) + dx)};
    }

    /** {lat, lng, zoom} of the camera that shows the box in the view, padding pixels inside. */
    public static double[] fit(double south, double west, double north, double east, int[] size,
            int padding, float minZoom, float maxZoom) {
        double dx = x(east) - x(west), dy = y(south) - y(north);
        double zoom = Math.log(Math.min((size[0] - 2 * padding) / (256 * dx),
                (size[1] - 2 * padding) / (256 * dy))) / Math.log(2);
        return new double[] {lat((y(south) + y(north)) / 2), lng((x(west) + x(east)) / 2),
                Math.max(minZoom, Math.min(maxZoom, zoom))};
    }

    /** Android's newest last known location over all providers, or null. */
    public static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /** Hands the last known location to a listener on the main thread, now and every interval. */
    public static class LocationFeed implements Runnable {
        public interface Listener {
            void onFix(Location location);
        }

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Context context;
        private final long interval;
        private final Listener listener;

        public LocationFeed(Context context, long interval, Listener listener) {
            this.context = context;
            this.interval = interval;
            this.listener = listener;
        }

        public void start() {
            handler.removeCallbacks(this);
            handler.post(this);
        }

        public void stop() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            Location location = lastKnownLocation(context);
            if (location != null) {
                listener.onFix(location);
            }
            handler.postDelayed(this, interval);
        }
    }
}
