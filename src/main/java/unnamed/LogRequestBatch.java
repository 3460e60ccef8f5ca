package unnamed;

/** The log requests sent to the backend in one upload. */
public abstract class LogRequestBatch {
}
