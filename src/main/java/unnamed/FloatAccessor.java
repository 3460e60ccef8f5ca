/*
 * Subclasses read one float from any object and write one float to a PropertyHost.
 */
package unnamed;

/** Reads and writes one float property of an animated object. */
public abstract class FloatAccessor {
    public abstract float getValue(Object object);

    public abstract void setValue(PropertyHost host, float value);
}
