/*
 * Each update overwrites value; nothing keeps earlier values.
 */
package unnamed;

/** Holds the latest value it was updated with. */
public final class Scope {
    public Object value;

    public void update(Object value) {
        this.value = value;
    }
}
