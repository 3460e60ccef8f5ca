/*
 * Sends values into a channel and closes it; sendValue takes a SuspendCallback and returns an
 * untyped result.
 */
package unnamed;

/** A channel values are sent into; closeWith closes it (cancel: also drops what it holds). */
public interface MessageChannel {
    boolean closeWith(Throwable cause, boolean cancel);

    Object sendValue(SuspendCallback callback, Object value);
}
