/*
 * Holds one mutable float; readValue is a static getter for it.
 */
package unnamed;

/** An animated object holding one float value. */
public class FloatTarget {
    public float value;

    public static float readValue(FloatTarget target) {
        return target.value;
    }
}
