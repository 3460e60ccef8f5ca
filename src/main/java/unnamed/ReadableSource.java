/*
 * Adapts a subclass's positional reads, length and close to okio's FileHandle hooks; every write,
 * flush or resize fails with IOException.
 */
package unnamed;

import java.io.IOException;

import okio.FileHandle;

/** A read-only okio file handle whose reads, size and close its subclass gives. */
public abstract class ReadableSource extends FileHandle {
    public ReadableSource() {
        // false opens the handle as read-only.
        super(false);
    }

    /**
     * Like protectedRead, returns the number of bytes read, or -1 at end of file; okio relies on
     * that value.
     */
    public abstract int readAt(long position, byte[] buffer, int offset, int length);

    public abstract long length() throws IOException;

    public abstract void closeSource();

    @Override
    protected int protectedRead(long position, byte[] buffer, int offset, int length) {
        return readAt(position, buffer, offset, length);
    }

    @Override
    protected long protectedSize() throws IOException {
        return length();
    }

    /**
     * okio calls this at most once, when the handle closes, so closeSource releases the subclass's
     * resources.
     */
    @Override
    protected void protectedClose() {
        closeSource();
    }

    @Override
    protected void protectedWrite(long position, byte[] buffer, int offset, int length) throws IOException {
        throw new IOException("read-only");
    }

    @Override
    protected void protectedFlush() throws IOException {
        throw new IOException("read-only");
    }

    @Override
    protected void protectedResize(long size) throws IOException {
        throw new IOException("read-only");
    }
}
