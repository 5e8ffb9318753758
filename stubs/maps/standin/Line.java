// Stand-in support shared by the AMap and Google Maps stand-ins: what a drawn line keeps (its
// points, colour and width) and its removal from the map that holds it. The SDK classes named
// Polyline extend it.
package maps.standin;

import java.util.Collection;
import java.util.List;

public class Line<L> {
    private final Collection<?> owner;
    private final List<L> points;
    private final int color;
    private final float width;

    protected Line(Collection<?> owner, List<L> points, int color, float width) {
        this.owner = owner;
        this.points = points;
        this.color = color;
        this.width = width;
    }

    public List<L> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        owner.remove(this);
    }
}
