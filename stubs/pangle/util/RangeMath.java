// Stand-in for the Pangle SDK's particle math: a value in [0, 1) spread around a base.
package util;

public final class RangeMath {
    private RangeMath() {
    }

    /** base + (value - center) * range: a value at the center gives the base itself. */
    public static float offset(float value, float center, float range, float base) {
        return base + (value - center) * range;
    }
}
