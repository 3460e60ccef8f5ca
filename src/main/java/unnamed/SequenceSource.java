package unnamed;

/** A sequence that another sequence reads from. */
public interface SequenceSource extends ItemSequence {
}
