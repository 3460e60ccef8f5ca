/*
 * Implements DataSink in two modes chosen by kind. Kind 0 wraps another DataSink so that each
 * write, flush and close runs between enter and exit on a TimeoutGuard; an exit that reports a
 * timeout is turned into the guard's timeout exception. Any other kind copies buffer segments
 * straight to an OutputStream, checking a TimeoutControl before each segment and returning emptied
 * segments to SegmentPool. Every override catches any Throwable and passes it to sneakyThrow.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class TimeoutSink implements DataSink {
    /**
     * 0 selects the guarded-delegate mode; any other value selects the OutputStream mode.
     */
    public final int kind;
    /**
     * A TimeoutGuard in kind 0, or an OutputStream otherwise.
     */
    public final Object target;
    /**
     * The wrapped DataSink in kind 0, or a TimeoutControl otherwise.
     */
    public final Object delegate;

    public TimeoutSink(Object target, int kind, Object delegate) {
        this.kind = kind;
        this.target = target;
        this.delegate = delegate;
    }

    @Override
    public void close() {
        try {
            switch (kind) {
                case 0: {
                    TimeoutGuard guard = (TimeoutGuard) target;
                    DataSink sink = (DataSink) this.delegate;
                    // When exit reports a timeout after an IOException, the guard's timeout
                    // exception built from that IOException is thrown instead. When the call
                    // finishes without error but exit still reports a timeout, that exception is
                    // thrown with a null cause.
                    guard.enter();
                    try {
                        try {
                            // makes the IOException handler below legal for the compiler
                            if (false) {
                                throw (IOException) null;
                            }
                            sink.close();
                        } catch (IOException e) {
                            throw guard.exit() ? guard._access$newTimeoutException(e) : e;
                        }
                    } catch (Throwable e) {
                        guard.exit();
                        throw e;
                    }
                    if (guard.exit()) {
                        throw guard._access$newTimeoutException(null);
                    }
                    return;
                }
                default: {
                    ((OutputStream) target).close();
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void flush() {
        try {
            switch (kind) {
                case 0: {
                    TimeoutGuard guard = (TimeoutGuard) target;
                    DataSink sink = (DataSink) this.delegate;
                    guard.enter();
                    try {
                        try {
                            // makes the IOException handler below legal for the compiler
                            if (false) {
                                throw (IOException) null;
                            }
                            sink.flush();
                        } catch (IOException e) {
                            throw guard.exit() ? guard._access$newTimeoutException(e) : e;
                        }
                    } catch (Throwable e) {
                        guard.exit();
                        throw e;
                    }
                    if (guard.exit()) {
                        throw guard._access$newTimeoutException(null);
                    }
                    return;
                }
                default: {
                    ((OutputStream) target).flush();
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public TimeoutControl timeout() {
        switch (this.kind) {
            case 0:
                return (TimeoutGuard) this.target;
            default:
                return (TimeoutControl) this.delegate;
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return "AsyncTimeout.sink(" + ((DataSink) delegate) + ")";
            default:
                return "sink(" + ((OutputStream) target) + ")";
        }
    }

    @Override
    public void write(Buffer buffer, long byteCount) {
        try {
            switch (kind) {
                case 0:
                    // byteCount is checked against buffer.size before anything is written.
                    Util.checkOffsetAndCount(buffer.size, 0L, byteCount);
                    while (byteCount > 0L) {
                        Segment segment = buffer.head;
                        long toWrite = 0L;
                        while (true) {
                            // gathers whole segments up to 64 KiB or the remaining count
                            if (toWrite < 65536L) {
                                // Example: with 8192-byte segments and byteCount 100000, the
                                // running sum reaches 65536 after eight segments and the scan
                                // stops, so one guarded write of 65536 bytes is made. The outer
                                // loop then handles the remaining 34464 bytes, whose running sum
                                // reaches byteCount first and is clamped to it.
                                toWrite += (long) (segment.limit - segment.pos);
                                if (toWrite < byteCount) {
                                    segment = segment.next;
                                    continue;
                                }
                                toWrite = byteCount;
                            }
                            TimeoutGuard guard = (TimeoutGuard) target;
                            DataSink sink = (DataSink) delegate;
                            guard.enter();
                            try {
                                try {
                                    // makes the IOException handler below legal for the compiler
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    sink.write(buffer, toWrite);
                                } catch (IOException e) {
                                    throw guard.exit() ? guard._access$newTimeoutException(e) : e;
                                }
                            } catch (Throwable e) {
                                guard.exit();
                                throw e;
                            }
                            if (guard.exit()) {
                                throw guard._access$newTimeoutException(null);
                            }
                            byteCount -= toWrite;
                            // Each outer pass makes exactly one guarded delegate write and then
                            // leaves this inner loop.
                            break;
                        }
                    }
                    return;
                default:
                    Util.checkOffsetAndCount(buffer.size, 0L, byteCount);
                    while (byteCount > 0L) {
                        ((TimeoutControl) delegate).throwIfReached();
                        Segment segment = buffer.head;
                        int count = (int) Math.min(byteCount, (long) (segment.limit - segment.pos));
                        ((OutputStream) target).write(segment.data, segment.pos, count);
                        // Advancing pos and shrinking buffer.size keep the buffer in step with
                        // what the stream has received. A fully consumed head segment is popped
                        // and recycled.
                        int newPos = segment.pos + count;
                        segment.pos = newPos;
                        byteCount -= (long) count;
                        buffer.size -= (long) count;
                        if (newPos == segment.limit) {
                            buffer.head = segment.pop();
                            SegmentPool.recycle(segment);
                        }
                    }
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions that the sink interface does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
