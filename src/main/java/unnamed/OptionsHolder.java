/*
 * Wraps one mutable Key so that holders can act as keys in hash-based collections. clone makes a
 * shallow copy sharing the same Key.
 */
package unnamed;

// Holds a key; equality and hashing follow that key
public final class OptionsHolder implements Cloneable {
    /**
     * Mutable, so changing it after a holder is placed in a hash-based collection changes that
     * holder's hash.
     */
    public Key params;

    @Override
    public final OptionsHolder clone() {
        try {
            return (OptionsHolder) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public final boolean isSameParams(Object other) {
        if (other instanceof OptionsHolder) {
            OptionsHolder otherHolder = (OptionsHolder) other;
            return EqualityUtils.areEqual(params, otherHolder.params);
        }
        return false;
    }

    public final int computeHashCode() {
        // A null key hashes to 0.
        Integer hash = params != null ? params.hashCode() : 0;
        return hash.intValue();
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof OptionsHolder && isSameParams(other);
    }

    @Override
    public final int hashCode() {
        return computeHashCode();
    }
}
