/*
 * write takes a byte count from a Buffer; flushing and closing come from Flushable and Closeable.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/** Takes bytes from a Buffer, within its timeout. */
public interface DataSink extends Closeable, Flushable {
    void write(Buffer source, long byteCount) throws IOException;

    TimeoutControl timeout();
}
