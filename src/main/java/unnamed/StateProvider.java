package unnamed;

import androidx.savedstate.SavedStateRegistry;

/** Gives the state to save for a key. */
public interface StateProvider extends SavedStateRegistry.SavedStateProvider {
}
