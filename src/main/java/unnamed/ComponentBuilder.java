/*
 * Gathers a component's interface keys into one set and rejects nulls through IdMatcher.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Collects the interfaces a component provides: its primary one and any additional ones. */
public final class ComponentBuilder {
    public final Set<ClassPairKey> interfaces = new HashSet<>();

    public ComponentBuilder(ClassPairKey primary, ClassPairKey[] additional) {
        IdMatcher.requireNonNull(primary, "Null interface");
        interfaces.add(primary);
        for (ClassPairKey key : additional) {
            IdMatcher.requireNonNull(key, "Null interface");
        }
        // Duplicates collapse in the HashSet, including one equal to primary.
        interfaces.addAll(Arrays.asList(additional));
    }
}
