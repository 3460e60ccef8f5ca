/*
 * ViewModel base that routes the framework's onCleared call to the subclass's abstract clear.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

/** A ViewModel that clears its data when it is cleared. */
public abstract class ClearableBase extends ViewModel {
    public abstract void clear();

    @Override
    protected void onCleared() {
        clear();
    }
}
