/*
 * Holds just the executor that DiffTask runs on, set once and never replaced.
 */
package unnamed;

import java.util.concurrent.Executor;

/** Where an AsyncListDiffer compares lists: its background executor. */
public final class DifferConfig {
    public final Executor backgroundExecutor;

    public DifferConfig(Executor backgroundExecutor) {
        this.backgroundExecutor = backgroundExecutor;
    }
}
