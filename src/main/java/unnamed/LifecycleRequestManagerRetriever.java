/*
 * Keeps a hash map from each lifecycle to the request manager tied to it, with untyped values.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

import java.util.HashMap;
import java.util.Map;

/** Glide's request managers by the lifecycle they follow; one is dropped when its lifecycle stops. */
public class LifecycleRequestManagerRetriever {
    public final Map<Lifecycle, Object> lifecycleToRequestManager = new HashMap<>();
}
