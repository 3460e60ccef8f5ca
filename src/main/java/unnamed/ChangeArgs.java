/*
 * Enum of lifecycle event names, mapped by name to Lifecycle.Event.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

/** A lifecycle event, as the process owner's callbacks name it. */
public enum ChangeArgs {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY;

    public Lifecycle.Event toEvent() {
        // All seven names exist in Lifecycle.Event, so valueOf never throws here.
        return Lifecycle.Event.valueOf(name());
    }
}
