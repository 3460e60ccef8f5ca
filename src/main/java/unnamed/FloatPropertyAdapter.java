/*
 * Reads a float through FloatTarget.readValue. If the object passed in is not a FloatTarget, the
 * cast throws.
 */
package unnamed;

public final class FloatPropertyAdapter extends FloatAccessor {
    @Override  public final float getValue(Object obj) {
        return FloatTarget.readValue((FloatTarget) obj);
    }

    @Override  public final void setValue(PropertyHost host, float f) {
        FloatTarget node = (FloatTarget) (Object) host;
        throw null;
    }
}
