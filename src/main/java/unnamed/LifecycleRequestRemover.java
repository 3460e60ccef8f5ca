package unnamed;

public final class LifecycleRequestRemover implements LifecycleCallback {

    public final com.bumptech.glide.manager.a requestManager;
    public final androidx.lifecycle.Lifecycle lifecycle;
    public LifecycleRequestRemover(com.bumptech.glide.manager.a requestManagerFragment, androidx.lifecycle.Lifecycle lifecycle) {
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
        // Stopping removes this lifecycle from the request manager's collection. Start and destroy
        // do nothing.
        requestManager.a.remove(lifecycle);
    }
}
