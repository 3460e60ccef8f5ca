/*
 * Runnable that forwards run to a wrapped step, for use after a diffed list is committed.
 */
package unnamed;

/** Runs the wrapped step once AsyncListDiffer has committed a new list (kind 15). */
public final class CommitRunnable implements Runnable {
    public final int kind;
    public final Runnable step;

    public CommitRunnable(int kind, Runnable step) {
        this.kind = kind;
        this.step = step;
    }

    @Override
    public void run() {
        step.run();
    }
}
