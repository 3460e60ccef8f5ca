package unnamed;

import androidx.lifecycle.LifecycleObserver;

/** An observer of a lifecycle. */
public interface BaseListener extends LifecycleObserver {
}
