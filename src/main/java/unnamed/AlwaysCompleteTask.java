/*
 * A completion state that always reports complete and never cancelled, and whose until() returns
 * itself.
 */
package unnamed;

public final class AlwaysCompleteTask extends LinkedNode implements CompletionState {
    @Override
    public final boolean isComplete() {
        return true;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final AlwaysCompleteTask until() {
        return this;
    }
}
