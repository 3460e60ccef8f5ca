/*
 * Exposes a ByteBuffer to Android media APIs as a MediaDataSource. The size reported is the
 * buffer's limit, and readAt moves the buffer's own position to the requested offset before
 * copying, so each read repositions the shared buffer.
 */
package unnamed;

import android.media.MediaDataSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferMediaDataSource extends MediaDataSource {
    public final ByteBuffer buffer;

    public ByteBufferMediaDataSource(ByteBuffer buffer) {
        super();
        this.buffer = buffer;
    }

    @Override
    public final void close() {}

    @Override
    public final long getSize() {
        return (long) buffer.limit();
    }

    @Override
    public final int readAt(long position, byte[] buffer, int offset, int size) {
        ByteBuffer byteBuffer = this.buffer;
        // Reads at or past the limit report end of data with -1.
        if (position >= (long) byteBuffer.limit()) {
            return -1;
        }

        Buffer buf = (Buffer) byteBuffer;
        buf.position((int) position);
        // With limit 100, position 90 and size 32, only 10 bytes are copied and 10 is returned.
        int remaining = Math.min(size, byteBuffer.remaining());
        byteBuffer.get(buffer, offset, remaining);
        return remaining;
    }
}
