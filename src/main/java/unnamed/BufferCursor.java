/*
 * Cursor that attaches to a SegmentedBuffer and exposes one segment's byte array at a time through
 * data, start and end. Segments form a circular doubly linked list in which head.prev is the tail.
 * seek positions the cursor by walking from the head, the tail or the current segment, whichever
 * is nearer, and in read/write mode swaps a shared segment for a private copy before exposing it.
 * resizeBuffer trims or extends the tail segments, and close detaches the cursor and resets every
 * position field.
 */
package unnamed;

import java.io.Closeable;
import java.util.Arrays;

public final class BufferCursor implements Closeable {
    /**
     * Null while the cursor is detached; every method checks it first.
     */
    public SegmentedBuffer buffer;
    /**
     * Permits resizeBuffer and makes seek unshare segments before exposing them.
     */
    public boolean readWrite;
    public BufferSegment segment;
    public byte[] data;
    /**
     * Buffer offset of data[start]; -1 together with start and end of -1 means the cursor points
     * at no segment.
     */
    public long offset = -1L;
    public int start = -1;
    public int end = -1;

    @Override
    public final void close() {
        // Detaching resets all fields to the unpositioned state; closing a cursor that is not
        // attached is reported through Errors.illegalState instead.
        if (this.buffer != null) {
            this.buffer = null;
            this.segment = null;
            this.offset = -1L;
            this.data = null;
            this.start = -1;
            this.end = -1;
            return;
        }

        Errors.illegalState("not attached to a buffer");
    }

    /**
     * Shrinks by cutting bytes from the tail, or grows by extending the tail into new writable
     * segments; either way size becomes newSize, and the same size leaves the segments and cursor
     * untouched.
     */
    public final void resizeBuffer(long newSize) {
        SegmentedBuffer buffer = this.buffer;
        if (buffer != null) {
            if (this.readWrite) {
                long oldSize = buffer.size;
                if (newSize <= oldSize) {
                    if (newSize < 0L) {
                        Errors.illegalArgument(FormatUtils.concat("newSize < 0: ", newSize));
                        return;
                    }
                    long bytesToSubtract;
                    // Example: oldSize 10000 held as 8192 + 1808 and newSize 3000 gives remaining
                    // 7000; the 1808-byte tail is removed (remaining 5192), then the 8192-byte
                    // segment has its limit cut by 5192, leaving 3000 bytes.
                    for (long remaining = oldSize - newSize; remaining > 0L; remaining -= bytesToSubtract) {
                        BufferSegment tail = buffer.head.prev;
                        int limit = tail.limit;
                        bytesToSubtract = limit - tail.pos;
                        // A tail holding exactly the remaining count is removed whole rather than
                        // left empty.
                        if (bytesToSubtract > remaining) {
                            tail.limit = limit - (int) remaining;
                            break;
                        }

                        // The head is reassigned from pop before the tail segment is handed to
                        // SegmentRecycler, so the buffer never keeps a link to a recycled segment.
                        buffer.head = tail.pop();
                        SegmentRecycler.recycle(tail);
                    }

                    // After shrinking, the cursor is left unpositioned with offset at the new end,
                    // matching what seek returns for offset == size.
                    this.segment = null;
                    this.offset = newSize;
                    this.data = null;
                    this.start = -1;
                    this.end = -1;
                } else if (newSize > oldSize) {
                    long bytesToAdd = newSize - oldSize;
                    boolean needsToSeek = true;
                    while (bytesToAdd > 0L) {
                        // Requests room for at least one byte; each pass fills the tail up to the
                        // 8192-byte capacity this loop assumes.
                        BufferSegment tail = buffer.writableSegment(1);
                        // Example: oldSize 100 with a tail limit of 100 and newSize 10000 adds
                        // 8092 here, then 1908 in a later pass, and the cursor lands at offset 100
                        // with start 100 and end 8192.
                        int segmentBytesToAdd = (int) Math.min(bytesToAdd, 8192 - tail.limit);
                        int newLimit = tail.limit + segmentBytesToAdd;
                        tail.limit = newLimit;
                        bytesToAdd -= (long) segmentBytesToAdd;
                        // position the cursor on the first added segment
                        if (needsToSeek) {
                            this.segment = tail;
                            this.offset = oldSize;
                            this.data = tail.data;
                            this.start = newLimit - segmentBytesToAdd;
                            this.end = newLimit;
                            needsToSeek = false;
                        }
                    }
                }

                buffer.size = newSize;
                return;
            }
            Errors.illegalState("resizeBuffer() only permitted for read/write buffers");
            return;
        }
        Errors.illegalState("not attached to a buffer");
    }

    /**
     * Moves the cursor to offset and returns how many bytes are readable from start to end in that
     * segment; offset -1 or size leaves it unpositioned and returns -1.
     */
    public final int seek(long offset) {
        SegmentedBuffer buffer = this.buffer;
        if (buffer != null) {
            // Only -1 through size inclusive is accepted; anything else reaches the
            // ArrayIndexOutOfBoundsException below.
            if (offset >= -1L) {
                long size = buffer.size;
                if (offset <= size) {
                    if (offset != -1L && offset != size) {
                        BufferSegment backward = buffer.head;
                        BufferSegment forward = this.segment;
                        long startOffset = 0L;
                        if (forward != null) {
                            // Buffer offset of the current segment's first byte, recovered by
                            // subtracting the cursor's distance into the segment from its offset.
                            long segmentOffset = this.offset - (this.start - forward.pos);
                            if (segmentOffset > offset) {
                                // the current segment lies after the target: search backward from it
                                BufferSegment current = forward;
                                forward = backward;
                                backward = current;
                                size = segmentOffset;
                            } else {
                                // Target at or after the current segment: search forward from the
                                // current segment or backward from the tail, with size still the
                                // buffer end.
                                startOffset = segmentOffset;
                            }
                        } else {
                            forward = backward;
                        }

                        // Walks from whichever bound is nearer to the target. Example: segments of
                        // 8192, 8192 and 1000 with no current segment and offset 17000 give 384 <
                        // 17000, so the walk goes backward, stepping once to the tail at 16384.
                        if (size - offset > offset - startOffset) {
                            while (true) {
                                long segmentEnd = forward.limit - forward.pos + startOffset;
                                if (offset < segmentEnd) {
                                    break;
                                }
                                forward = forward.next;
                                startOffset = segmentEnd;
                            }
                        } else {
                            // Each backward step moves to the previous segment and lowers size by
                            // its length, stopping once size is at or below the target, so size
                            // ends as the start offset of the segment that holds it.
                            for (; size > offset; size -= (long) (backward.limit - backward.pos)) {
                                backward = backward.prev;
                            }
                            forward = backward;
                            startOffset = size;
                        }

                        // a shared segment is replaced by a private copy before it can be written
                        if (this.readWrite) {
                            if (forward.shared) {
                                BufferSegment unsharedCopy = new BufferSegment(
                                        Arrays.copyOf(forward.data, forward.data.length),
                                        forward.pos, forward.limit, false, true);
                                // The head is repointed before the original is unlinked so it
                                // never refers to a removed segment.
                                if (buffer.head == forward) {
                                    buffer.head = unsharedCopy;
                                }

                                // The copy is linked beside the original, whose prev is then
                                // popped, so the copy takes the original's place in the list.
                                forward.push(unsharedCopy);
                                BufferSegment previous = unsharedCopy.prev;
                                previous.pop();
                                forward = unsharedCopy;
                            }
                        }

                        this.segment = forward;
                        this.offset = offset;
                        this.data = forward.data;
                        // For the 17000 example with pos 0 this sets start to 616 and returns 1000
                        // - 616 = 384.
                        int start = this.start = forward.pos + (int) (offset - startOffset);
                        return (this.end = forward.limit) - start;
                    }

                    this.segment = null;
                    this.offset = offset;
                    this.data = null;
                    this.start = -1;
                    this.end = -1;
                    return -1;
                }
            }

            throw new ArrayIndexOutOfBoundsException("offset=" + offset + " > size=" + buffer.size);
        }
        Errors.illegalState("not attached to a buffer");
        return 0;
    }
}
