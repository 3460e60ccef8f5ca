/*
 * Only queries; until hands back a further CompletionState rather than data.
 */
package unnamed;

/** Where a job stands: complete, cancelled, and the state that holds its list. */
public interface CompletionState {
    boolean isComplete();

    boolean isCancelled();

    CompletionState until();
}
