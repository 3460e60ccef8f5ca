package unnamed;

/** Runs once a submitted list is shown. */
public interface CommitCallback extends Runnable {
}
