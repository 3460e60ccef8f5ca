package unnamed;

import com.bumptech.glide.manager.LifecycleListener;

/** Follows the start, stop and destroy of what Glide's requests are tied to. */
public interface LifecycleCallback extends LifecycleListener {
}
