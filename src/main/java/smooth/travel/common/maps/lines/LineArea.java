package smooth.travel.common.maps.lines;

import androidx.annotation.Keep;

import app.geo.RangeArea;

/**
 * The area spanned by a line.
 */
@Keep
public final class LineArea {
    /** Top latitude. */
    public int t;
    /** Bottom latitude. */
    public int b;
    /** Left longitude. */
    public int l;
    /** Right longitude. */
    public int r;

    /**
     * Construct of an area.
     *
     * @param l left longitude
     * @param t top latitude
     * @param r right longitude
     * @param b bottom latitude
     */
    public LineArea(int l, int t, int r, int b) {
        this.t = t;
        this.b = b;
        this.l = l;
        this.r = r;
    }

    /**
     * Returns the top latitude.
     *
     * @return the top latitude
     */
    public final int getT() {
        return t;
    }

    /**
     * Sets the top latitude.
     *
     * @param t the latitude
     */
    public final void setT(int t) {
        this.t = t;
    }

    /**
     * Returns the bottom latitude.
     *
     * @return the bottom latitude
     */
    public final int getB() {
        return b;
    }

    /**
     * Sets the bottom latitude.
     *
     * @param b the latitude
     */
    public final void setB(int b) {
        this.b = b;
    }

    /**
     * Returns the left longitude.
     *
     * @return the left longitude
     */
    public final int getL() {
        return l;
    }

    /**
     * Sets the left longitude.
     *
     * @param l the longitude
     */
    public final void setL(int l) {
        this.l = l;
    }

    /**
     * Returns the right longitude.
     *
     * @return the right longitude
     */
    public final int getR() {
        return r;
    }

    /**
     * Sets the right longitude.
     *
     * @param r the longitude
     */
    public final void setR(int r) {
        this.r = r;
    }

    /**
     * Returns the vertical middle.
     *
     * @return the vertical middle
     */
    public final int getLat() {
        return (t + b) >> 1;
    }

    /**
     * Returns the horizontal middle.
     *
     * @return the horizontal middle
     */
    public final int getLng() {
        return (r + l) >> 1;
    }

    /**
     * Returns the area height.
     *
     * @return the area height
     */
    public final int height() {
        return t - b;
    }

    /**
     * Returns the area width.
     *
     * @return the area width
     */
    public final int width() {
        return r - l;
    }

    /**
     * Returns `true` if an end of each of the specified area's ranges lies within this area.
     *
     * @param area the specified area
     * @return `true` if this area intersects the specified area
     */
    public final boolean intersects(RangeArea area) {
        if ((l > area.lngRange.getFirst() || r < area.lngRange.getFirst())
         && (l > area.lngRange.getLast() || r < area.lngRange.getLast())) {
            return false;
        }
        if ((b > area.latRange.getFirst() || t < area.latRange.getFirst())
         && (b > area.latRange.getLast() || t < area.latRange.getLast())) {
            return false;
        }
        return true;
    }
}
