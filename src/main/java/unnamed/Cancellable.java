/*
 * Handle that reports whether work is still active and cancels it.
 */
package unnamed;

public interface Cancellable {
    boolean isActive();
    void cancel();
}
