/*
 * An immutable record of one write, with its three fields set once in the constructor.
 */
package unnamed;

/** A value written, with its hash (id) and the version it got. */
public final class CounterEvent {
    public final int id;
    public final int version;
    public final Object value;

    public CounterEvent(int id, int version, Object value) {
        this.id = id;
        this.version = version;
        this.value = value;
    }
}
