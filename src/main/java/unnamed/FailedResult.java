/*
 * Pairs the Throwable of a failed read with the version number the read was made at; both are
 * fixed at construction.
 */
package unnamed;

/** A read that failed with error, at the given version. */
public final class FailedResult<T> {
    public final Throwable error;
    public final int version;

    public FailedResult(Throwable error, int version) {
        this.error = error;
        this.version = version;
    }
}
