/*
 * Lifecycle callback that, when stopped, removes its lifecycle's entry from the retriever's
 * lifecycleToRequestManager map. Start and destroy do nothing.
 */
package unnamed;

public final class LifecycleRequestRemover implements LifecycleCallback {

    public final LifecycleRequestManagerRetriever requestManager;
    public final androidx.lifecycle.Lifecycle lifecycle;
    public LifecycleRequestRemover(LifecycleRequestManagerRetriever requestManagerFragment, androidx.lifecycle.Lifecycle lifecycle) {
        this.requestManager = requestManagerFragment;
        this.lifecycle = lifecycle;
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final void onStop() {
        // Only this lifecycle's key is removed; entries for other lifecycles stay in the map.
        requestManager.lifecycleToRequestManager.remove(lifecycle);
    }
}
