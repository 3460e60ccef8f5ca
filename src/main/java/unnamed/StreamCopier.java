/*
 * Adds nothing; inherits the static functions of StreamUtils, and the private constructor stops
 * instantiation.
 */
package unnamed;

/** The stream copy of StreamUtils, under the name FileCache calls. */
public final class StreamCopier extends StreamUtils {
    private StreamCopier() {
    }
}
