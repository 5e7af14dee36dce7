package app.util;

/**
 * Angle helpers.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Returns the gap between two angles in radians, the shorter way round the circle, so that
     * -PI and PI are no gap apart.
     *
     * @param a   one angle
     * @param b   the other angle
     * @param ref the larger of the two, the side the gap is measured from
     * @return the gap, never negative
     */
    public static float angleDelta(float a, float b, float ref) {
        float delta = Math.abs(ref - Math.min(a, b)) % (float) (2.0 * Math.PI);
        return Math.min(delta, (float) (2.0 * Math.PI) - delta);
    }
}
