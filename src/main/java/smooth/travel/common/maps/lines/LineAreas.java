package smooth.travel.common.maps.lines;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public final class LineAreas {
    public Map<String, LineArea> c;
    public LineArea a;

    public LineAreas(LineArea a, Map<String, LineArea> c) {
        super();
        this.a = a;
        this.c = c;
    }

    /**
     * Returns the area.
     *
     * @return the area
     */
    public final LineArea getA() {
        return a;
    }

    /**
     * Sets the area.
     *
     * @param a the area
     */
    public final void setA(LineArea a) {
        this.a = a;
    }

    /**
     * Returns the areas by key, or null.
     *
     * @return the areas by key
     */
    public final Map<String, LineArea> getC() {
        return c;
    }

    /**
     * Sets the areas by key.
     *
     * @param c the areas by key
     */
    public final void setC(Map<String, LineArea> c) {
        this.c = c;
    }
}
