/*
 * Wraps one LifecycleRegistry for its owner; events come in as ChangeArgs and are converted by
 * toEvent before the registry changes state.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/** The process's lifecycle, moved on by events. */
public class ProcessRegistry {
    public final LifecycleRegistry registry;

    public ProcessRegistry(LifecycleOwner owner) {
        registry = new LifecycleRegistry(owner);
    }

    public void handleLifecycleEvent(ChangeArgs event) {
        registry.handleLifecycleEvent(event.toEvent());
    }
}
