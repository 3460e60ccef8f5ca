/*
 * Priority queue of WorkerPool entries in a 1-based array, so the parent of slot i is i>>1 and its
 * children are 2i and 2i+1. Each entry records its own slot in index, with -1 meaning not queued.
 * That lets remove find an entry directly and re-heap from there instead of searching.
 */
package unnamed;

// Binary min-heap of timeouts ordered by their deadline, 1-based
public final class TimeoutQueue {
    /**
     * Heap slots; slot 0 stays empty and slots 1 to nextCommentEnd hold entries.
     */
    public WorkerPool[] existingCharMap;
    /**
     * Number of entries, which is also the slot of the last one.
     */
    public int nextCommentEnd;

    /**
     * Moves node from index toward the root while its deadline is earlier than its parent's,
     * shifting each parent down one level. For example, a node with deadline 5 at slot 4, under a
     * parent of 20 at slot 2 and a root of 10, ends at slot 1.
     */
    public final void siftUp(WorkerPool node, int index) {
        while (true) {
            int parentIndex = index >> 1;
            if (parentIndex == 0) {
                break;
            }
            WorkerPool parent = existingCharMap[parentIndex];
            long parentTimeoutAt = parent.getTimeoutAt$okio();
            // Deadlines are compared by the sign of their difference rather than by their raw
            // values; an equal deadline stops the climb.
            if (IdMatcher.compare(0L, node.getTimeoutAt$okio() - parentTimeoutAt) <= 0) {
                break;
            }
            parent.index = index;
            existingCharMap[index] = parent;
            index = parentIndex;
        }
        existingCharMap[index] = node;
        node.index = index;
    }

    public final void remove(WorkerPool element) {
        int index = element.index;
        // Index -1 means the element is not queued, and removing it is a failed requirement.
        if (index == -1) {
            Errors.throwIllegalArgument("Failed requirement.");
            return;
        }
        int size = this.nextCommentEnd;
        // The last entry is detached and later placed in the freed slot, keeping the array
        // contiguous.
        WorkerPool last = existingCharMap[size];
        element.index = -1;
        existingCharMap[size] = null;
        this.nextCommentEnd = size - 1;
        // If the removed element was itself last, nothing has to move.
        if (element == last) {
            return;
        }
        long timeoutAt = element.getTimeoutAt$okio();
        int comparison = IdMatcher.compare(0L, last.getTimeoutAt$okio() - timeoutAt);
        if (comparison == 0) {
            existingCharMap[index] = last;
            last.index = index;
            return;
        }
        // The moved entry is later than the removed one, so it can only need to go down. For
        // example, with slots [A10, B20, C30], removing A makes size 2; C is later than A, B is
        // the only child and is earlier, so B moves to slot 1 and C goes to slot 2.
        if (comparison < 0) {
            // Sift the moved element down
            while (true) {
                int leftIndex = index << 1;
                int rightIndex = leftIndex + 1;
                int currentSize = this.nextCommentEnd;
                WorkerPool child;
                if (rightIndex <= currentSize) {
                    child = existingCharMap[leftIndex];
                    WorkerPool rightChild = existingCharMap[rightIndex];
                    long leftTimeoutAt = child.getTimeoutAt$okio();
                    // Picks the child with the earlier deadline, and on a tie the right child.
                    if (IdMatcher.compare(0L, rightChild.getTimeoutAt$okio() - leftTimeoutAt) >= 0) {
                        child = rightChild;
                    }
                } else {
                    if (leftIndex > currentSize) {
                        break;
                    }
                    child = existingCharMap[leftIndex];
                }
                long lastTimeoutAt = last.getTimeoutAt$okio();
                // Stops once the earliest child is not earlier than the moved entry.
                if (IdMatcher.compare(0L, child.getTimeoutAt$okio() - lastTimeoutAt) <= 0) {
                    break;
                }
                int childIndex = child.index;
                child.index = index;
                existingCharMap[index] = child;
                index = childIndex;
            }
            existingCharMap[index] = last;
            last.index = index;
            return;
        }
        // The moved entry is earlier than the removed one, so it can only need to go up.
        siftUp(last, index);
    }
}
