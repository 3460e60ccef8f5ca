/*
 * Lets a sequence be iterated only once. The first iterator() call atomically takes and clears the
 * source, and each later call goes to Errors.throwIllegalState.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OneShotSequence implements ItemSequence {

    public final AtomicReference source;

    public OneShotSequence(SequenceSource sequenceSource) {
        this.source = new AtomicReference(sequenceSource);
    }

    @Override
    public final Iterator iterator() {
        // getAndSet means that when several callers race, exactly one of them receives the source.
        ItemSequence sequence = (ItemSequence) this.source.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        Errors.throwIllegalState("This sequence can be consumed only once.");
        return null;
    }
}
