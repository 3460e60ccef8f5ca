/*
 * Subclasses decide which java.util.Random instance backs every draw.
 */
package unnamed;

import java.util.Random;

/** A random number source backed by a platform Random. */
public abstract class RandomSource {
    public abstract Random getRandom();
}
