package unnamed;

import com.google.firebase.inject.Provider;

/** Gives a component's value when asked. */
public interface ValueSupplier extends Provider<Object> {
}
