/*
 * Abstract base for messages that compute their encoded size against a schema and write themselves
 * to a WireOutput; subclasses also get a memoizedHashCode field.
 */
package unnamed;

import java.io.IOException;

public abstract class WireMessage {
    protected int memoizedHashCode;

    public abstract int computeSize(WireSchema source);

    public abstract void writeTo(WireOutput writer) throws IOException;
}
