/*
 * A component factory that hands out one preset object for every request; the int given at
 * construction is only kept in tag.
 */
package unnamed;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class InstanceFactory implements ComponentFactory {
    public final int tag;
    /**
     * Shared, not copied: every create call returns this same reference.
     */
    public final Object value;

    public InstanceFactory(int i, Object obj) {
        this.tag = i;
        this.value = obj;
    }

    /**
     * Ignores both the container and the tag, and always returns the construction value.
     */
    @Override
    public final Object create(ComponentContainer container) {
        return this.value;
    }
}
