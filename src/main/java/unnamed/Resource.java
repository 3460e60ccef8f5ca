/*
 * Redeclares close without IOException, so callers need no checked handling.
 */
package unnamed;

import java.io.Closeable;

/** What a load source hands out; closed when the load ends. */
public interface Resource extends Closeable {
    @Override
    void close();
}
