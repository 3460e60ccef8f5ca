/*
 * Copies a sequence into a new list with Kotlin's toList, which walks the sequence once from start
 * to end.
 */
package unnamed;

import java.util.List;

import kotlin.sequences.SequencesKt;

/** Reads a sequence's items into a list. */
public final class OneShotSequenceKt {
    private OneShotSequenceKt() {
    }

    public static List toList(ItemSequence sequence) {
        return SequencesKt.toList(sequence);
    }
}
