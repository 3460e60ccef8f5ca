/*
 * Exposes a ByteBuffer as an InputStream. Reads and skips move the buffer's own position, so the
 * stream and any other user of the buffer share one cursor. Mark and reset save and restore that
 * position.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferInputStream extends InputStream {
    public final ByteBuffer buffer;
    /**
     * -1 means no mark has been set, and reset throws until mark is called.
     */
    public int markPosition = -1;

    public ByteBufferInputStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final int available() {
        return this.buffer.remaining();
    }

    @Override
    public final synchronized void mark(int readLimit) {
        // The read limit is ignored, so the mark stays valid however far the stream reads.
        this.markPosition = this.buffer.position();
    }

    @Override
    public final boolean markSupported() {
        return true;
    }

    @Override
    public final int read(byte[] dest, int off, int len) {
        ByteBuffer buf = this.buffer;
        if (!buf.hasRemaining()) {
            return -1;
        }
        // Copies at most what remains. For example, len 100 with 30 bytes left reads 30 and
        // returns 30.
        int length = Math.min(len, buf.remaining());
        buf.get(dest, off, length);
        return length;
    }

    @Override
    public final synchronized void reset() throws IOException {
        int mark = this.markPosition;
        if (mark != -1) {
            ((Buffer) this.buffer).position(mark);
            return;
        }
        throw new IOException("Cannot reset to unset mark position");
    }

    @Override
    public final long skip(long n) {
        ByteBuffer buf = this.buffer;
        if (!buf.hasRemaining()) {
            return 0L;
        }
        // The skip is clamped to what remains. For example, n 25 with 10 bytes left moves the
        // position by 10 and returns 10.
        long step = Math.min(n, buf.remaining());
        ((Buffer) buf).position((int) (buf.position() + step));
        return step;
    }

    @Override
    public final int read() {
        ByteBuffer buf = this.buffer;
        if (!buf.hasRemaining()) {
            return -1;
        }
        return buf.get() & 0xff;
    }
}
