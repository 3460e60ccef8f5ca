package unnamed;

/** A point in time that a delay is measured to. */
public interface TimedEntry {
}
