/*
 * Interpolator backed by a lookup table. Three material curves are sampled into 201-value tables
 * when the class loads, and getInterpolation interpolates linearly between neighbouring entries.
 */
package unnamed;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** An interpolator read from a table of evenly spaced values of a material easing curve. */
public class ComparatorConstant implements Interpolator {
    /** Fast out, slow in. */
    public static final float[] PRIMARY_VALUES = sample(new PathInterpolator(0.4f, 0f, 0.2f, 1f));
    /** Fast out, linear in. */
    public static final float[] SECONDARY_VALUES = sample(new PathInterpolator(0.4f, 0f, 1f, 1f));
    /** Linear out, slow in. */
    public static final float[] TERTIARY_VALUES = sample(new PathInterpolator(0f, 0f, 0.2f, 1f));

    private final float[] values;
    private final float step;

    public ComparatorConstant(float[] values) {
        this.values = values;
        // Needs at least two values; with 201 values the step is 1/200 = 0.005.
        this.step = 1f / (values.length - 1);
    }

    private static float[] sample(Interpolator curve) {
        float[] values = new float[201];
        for (int i = 0; i < values.length; i++) {
            values[i] = curve.getInterpolation(i / 200f);
        }
        return values;
    }

    @Override
    public float getInterpolation(float input) {
        // Inputs at or beyond the ends are clamped to exactly 0 and 1, not to the table's end
        // values.
        if (input >= 1f) {
            return 1f;
        }
        if (input <= 0f) {
            return 0f;
        }
        // For input 0.5025, position is 100 and weight is (0.5025 − 0.5) / 0.005 = 0.5, giving the
        // midpoint of values[100] and values[101]; the min keeps position + 1 in range.
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        float weight = (input - position * step) / step;
        return values[position] + weight * (values[position + 1] - values[position]);
    }
}
