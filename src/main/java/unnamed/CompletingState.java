/*
 * Holds only the cancelling flag, with no result or cause attached.
 */
package unnamed;

/** The state of a job that is finishing; isCancelling when it finishes by being cancelled. */
public interface CompletingState {
    boolean isCancelling();
}
