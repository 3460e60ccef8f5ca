/*
 * EMPTY and INSTANCE are the same immutable empty map; putting into it throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/** The empty map that the app's code passes where no types or headers are given. */
public final class ResultKind {
    public static final Map EMPTY = Collections.emptyMap();
    public static final Map INSTANCE = EMPTY;

    private ResultKind() {
    }
}
