package unnamed;

/** Keeps a value within bounds. */
public final class z40 {
    public static float b(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}
