// Stand-in support shared by the AMap and Google Maps stand-ins: what a map marker keeps (its
// place, icon, title and the info window the map's adapter built for it) and its removal from
// the map that holds it. The SDK classes named Marker extend it.
package maps.standin;

import android.view.View;

import java.util.Collection;

public class Pin<L, B> {
    /** Builds the info window view for a marker (the map's InfoWindowAdapter), or null. */
    public interface InfoWindows {
        View infoWindow(Object marker);
    }

    private final Collection<?> owner;
    private final InfoWindows infoWindows;
    private L position;
    private B icon;
    private String title;
    private View infoWindow;

    protected Pin(Collection<?> owner, InfoWindows infoWindows, L position,
            B icon, String title) {
        this.owner = owner;
        this.infoWindows = infoWindows;
        this.position = position;
        this.icon = icon;
        this.title = title;
    }

    public L getPosition() {
        return position;
    }

    public void setPosition(L position) {
        this.position = position;
    }

    public B getIcon() {
        return icon;
    }

    public void setIcon(B icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showInfoWindow() {
        infoWindow = infoWindows.infoWindow(this);
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    /** The info window on show, or null. */
    public View getInfoWindow() {
        return infoWindow;
    }

    public boolean isInfoWindowShown() {
        return infoWindow != null;
    }

    public void remove() {
        owner.remove(this);
    }
}
