/*
 * Holds two fixed values; only first carries the type parameter, and second is Object.
 */
package unnamed;

/** Two values kept together. */
public final class ResultPair<T> {
    public final T first;
    public final Object second;

    public ResultPair(T first, Object second) {
        this.first = first;
        this.second = second;
    }
}
