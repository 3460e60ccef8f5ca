/*
 * Holds the Throwable that ended a failed load, set once at construction.
 */
package unnamed;

/** A load failed with this error. */
public class ErrorEvent {
    public final Throwable error;

    public ErrorEvent(Throwable error) {
        this.error = error;
    }
}
