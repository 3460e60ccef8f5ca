/*
 * Wraps a Java class to get its Kotlin simple name.
 */
package unnamed;

import kotlin.jvm.internal.Reflection;

/** A class as Kotlin sees it. */
public final class ClassReflection {
    public final Class<?> type;

    private ClassReflection(Class<?> type) {
        this.type = type;
    }

    public static ClassReflection kotlinClass(Class<?> type) {
        return new ClassReflection(type);
    }

    public String simpleName() {
        // Looks the KClass up on every call with nothing cached here; an anonymous class gives
        // null.
        return Reflection.getOrCreateKotlinClass(type).getSimpleName();
    }
}
