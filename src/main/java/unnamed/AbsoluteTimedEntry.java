package unnamed;

/** A point in time that no clock offset shifts. */
public class AbsoluteTimedEntry implements TimedEntry {
}
