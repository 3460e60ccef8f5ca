/*
 * Ignores the provider it is handed, so a deferred component's arrival has no effect through this
 * handler; kind is only stored.
 */
package unnamed;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/** The handler told when a deferred component arrives; this one does nothing with it. */
public final class ProvidedValue implements Deferred.DeferredHandler<Object> {
    public final int kind;

    public ProvidedValue(int kind) {
        this.kind = kind;
    }

    @Override
    public void handle(Provider<Object> provider) {
    }
}
