/*
 * Wraps each non-absolute TimedEntry in an OffsetTimedEntry with the negated current offset of the
 * time source; absolute entries pass through.
 */
package unnamed;

public final class DelayWrapper {
    public final TimeOffsetSource timeSource;

    public DelayWrapper(TimeOffsetSource source) {
        this.timeSource = source;
    }

    public TimedEntry wrapDelay(TimedEntry entry) {
        if (!(entry instanceof AbsoluteTimedEntry)) {
            return new OffsetTimedEntry(-this.timeSource.currentOffset(), entry);
        }
        return entry;
    }
}
