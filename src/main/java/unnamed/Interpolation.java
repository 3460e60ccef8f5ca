/*
 * Holds a shared linear interpolator and a clamped linear range mapping.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class Interpolation {

    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();

    static {
        new ComparatorConstant(ComparatorConstant.PRIMARY_VALUES);
        new ComparatorConstant(ComparatorConstant.SECONDARY_VALUES);
        new ComparatorConstant(ComparatorConstant.TERTIARY_VALUES);
        new DecelerateInterpolator();
    }

    /**
     * Clamps outside inMin..inMax; e.g. outMin 0, outMax 100, inMin 10, inMax 20, value 15 gives 0
     * + 0.5 × 100 = 50. When inMin equals inMax the division is never reached.
     */
    public static float mapRange(float outMin, float outMax, float inMin, float inMax, float value) {
        return value <= inMin ? outMin : value >= inMax ? outMax : outMin + ((value - inMin) / (inMax - inMin)) * (outMax - outMin);
    }
}
