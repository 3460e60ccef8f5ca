/*
 * State provider with two modes, set by the constructor used. Built with a registry, it keeps an
 * insertion-ordered set of class names, registers itself under the restarter key and saves the set
 * as classes_to_restore. Built with a BaseActivity, it fetches the activity's delegate and saves
 * an empty bundle.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class SavedStateProvider implements StateProvider {
    public final int kind;
    public final Object data;

    /**
     * Registration happens here, so creating the object also publishes it to the registry; the set
     * starts out empty.
     */
    public SavedStateProvider(StateRegistry registry) {
        this.kind = 1;
        this.data = new LinkedHashSet();
        registry.register("androidx.savedstate.Restarter", this);
    }

    @Override
    public final Bundle saveState() {
        int i = kind;
        switch (i) {
            case 0:
                Bundle b = new Bundle();
                BaseActivity baseActivity = (BaseActivity) data;
                baseActivity.getDelegate().getClass();
                return b;
            default:
                Bundle bundle = new Bundle();
                // Copies the set into an ArrayList in insertion order, because putStringArrayList
                // needs a list; the set must hold only strings.
                ArrayList arrayList = new ArrayList((LinkedHashSet) data);
                bundle.putStringArrayList("classes_to_restore", arrayList);
                return bundle;
        }
    }

    public SavedStateProvider(BaseActivity baseActivity) {
        this.kind = 0;
        this.data = baseActivity;
    }
}
