package unnamed;

import androidx.lifecycle.LifecycleOwner;

/** What has a lifecycle. */
public interface ChangeEvent extends LifecycleOwner {
}
