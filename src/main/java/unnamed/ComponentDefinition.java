/*
 * Describes one component: the interfaces it provides, the dependencies it needs, two int
 * settings, a factory and an extras set, with each set exposed read-only. createComponent builds
 * one that serves an existing object under a primary interface and any further interfaces, with no
 * dependencies, mode and type 0 and a null name. builder starts a ComponentBuilder for one key.
 */
package unnamed;

import com.google.firebase.components.ComponentFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ComponentDefinition {

    public final Set interfaces;

    public final Set dependencies;

    public final int mode;
    public final int type;
    public final ComponentFactory factory;
    public final Set extras;
    public final String name;

    public ComponentDefinition(String name, Set interfaces, Set dependencies, int mode, int type, ComponentFactory factory, Set extras) {
        this.name = name;
        // unmodifiableSet wraps the set it is given rather than copying it, so changes a caller
        // makes to that set later show through here. createComponent avoids this by passing new
        // HashSet copies for interfaces and dependencies.
        this.interfaces = Collections.unmodifiableSet(interfaces);
        this.dependencies = Collections.unmodifiableSet(dependencies);
        this.mode = mode;
        this.type = type;
        this.factory = factory;
        this.extras = Collections.unmodifiableSet(extras);
    }

    public static ComponentBuilder builder(ClassPairKey clsCache) {
        return new ComponentBuilder(clsCache, new ClassPairKey[0]);
    }

    public static ComponentDefinition createComponent(Object component, Class primaryServiceInterface, Class... additionalInterfaces) {
        HashSet hashSet = new HashSet();
        HashSet hashSet2 = new HashSet();
        HashSet hashSet3 = new HashSet();
        hashSet.add(ClassPairKey.of(primaryServiceInterface));
        for (Class cls : additionalInterfaces) {
            // Each additional interface is checked for null before it is keyed and added.
            Checks.requireNonNull(cls, "Null interface");
            hashSet.add(ClassPairKey.of(cls));
        }
        // The object is served through an InstanceFactory built with 1 and the component, and the
        // extras set stays empty.
        return new ComponentDefinition(null, new HashSet(hashSet), new HashSet(hashSet2), 0, 0, new InstanceFactory(1, component), hashSet3);
    }

    @Override
    public final String toString() {
        // Example: one interface, mode 0, type 0 and no dependencies print as Component<[key]>{0,
        // type=0, deps=[]}, with each key shown by its own toString.
        return "Component<" + Arrays.toString(this.interfaces.toArray()) + ">{" + this.mode + ", type=" + this.type + ", deps=" + Arrays.toString(this.dependencies.toArray()) + "}";
    }
}
