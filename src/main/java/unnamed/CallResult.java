/*
 * Immutable pair of a loaded value and its version number.
 */
package unnamed;

/** Data that a load read, with the version it had. */
public final class CallResult<T> {
    public final T value;
    public final int version;

    public CallResult(T value, int version) {
        this.value = value;
        this.version = version;
    }
}
