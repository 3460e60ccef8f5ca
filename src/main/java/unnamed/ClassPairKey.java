/*
 * Immutable key that pairs a wrapper class with a type. of() fills the wrapper with Marker as the
 * default. Two keys are equal only when both classes match and the other object is exactly a
 * ClassPairKey.
 */
package unnamed;

public final class ClassPairKey {
    public final Class wrapperType;
    public final Class type;

    public ClassPairKey(Class wrapperType, Class type) {
        this.wrapperType = wrapperType;
        this.type = type;
    }

    public static ClassPairKey of(Class type) {
        return new ClassPairKey(Marker.class, type);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ClassPairKey.class != obj.getClass()) {
            return false;
        }
        ClassPairKey other = (ClassPairKey) obj;
        return this.type.equals(other.type) && this.wrapperType.equals(other.wrapperType);
    }

    @Override
    public final int hashCode() {
        // Combines both classes, so keys with the same type but different wrappers usually hash
        // apart.
        return this.wrapperType.hashCode() + (this.type.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // With the default Marker wrapper only the type name is printed; otherwise it prints
        // "@Wrapper Type".
        if (this.wrapperType == Marker.class) {
            return this.type.getName();
        }
        return "@" + this.wrapperType.getName() + " " + this.type.getName();
    }
}
