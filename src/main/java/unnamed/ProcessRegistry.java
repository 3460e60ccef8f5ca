package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/** The process's lifecycle: d moves it on by an event. */
public class ProcessRegistry {
    public final LifecycleRegistry registry;

    public ProcessRegistry(LifecycleOwner owner) {
        registry = new LifecycleRegistry(owner);
    }

    public void d(ChangeArgs event) {
        registry.handleLifecycleEvent(event.toEvent());
    }
}
