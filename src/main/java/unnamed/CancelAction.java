/*
 * Single-method handle; cancel takes back whatever registration produced it.
 */
package unnamed;

/** Takes back what was added (a callback from its dispatcher). */
public interface CancelAction {
    void cancel();
}
