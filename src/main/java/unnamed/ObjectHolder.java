/*
 * The value starts null and can be replaced at any time, with no synchronization.
 */
package unnamed;

/** Holds one value that is set later. */
public class ObjectHolder {
    public Object value;
}
