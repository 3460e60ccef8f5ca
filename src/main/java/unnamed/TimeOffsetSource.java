package unnamed;

/** Tells how far its clock is shifted now. */
public interface TimeOffsetSource {
    long currentOffset();
}
