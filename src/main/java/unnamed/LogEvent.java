/*
 * An immutable pair of a log source name and its list of drop records; the list is stored as
 * given, not copied.
 */
package unnamed;

import java.util.List;

/** How many events of one log source were dropped, and why. */
public final class LogEvent {
    public final String logSource;
    public final List<Object> logEventDropped;

    public LogEvent(String logSource, List<Object> logEventDropped) {
        this.logSource = logSource;
        this.logEventDropped = logEventDropped;
    }
}
