/*
 * The two states of a load source: IDLE until the first acquire, ACQUIRED after.
 */
package unnamed;

/** Whether a load source holds a resource. */
public enum LoadState {
    IDLE, ACQUIRED
}
