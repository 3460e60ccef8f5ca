/*
 * Thin wrapper over AndroidX SavedStateRegistry that registers providers by key.
 */
package unnamed;

import androidx.savedstate.SavedStateRegistry;

/** Where components register the state they save. */
public class StateRegistry {
    public final SavedStateRegistry registry;

    public StateRegistry(SavedStateRegistry registry) {
        this.registry = registry;
    }

    /**
     * SavedStateRegistry throws IllegalArgumentException if this key is already registered.
     */
    public void register(String key, StateProvider provider) {
        registry.registerSavedStateProvider(key, provider);
    }
}
