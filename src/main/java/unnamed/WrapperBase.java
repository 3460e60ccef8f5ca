/*
 * Abstract holder of a mutable ResourceHolder field; subclasses decide in update how a new holder
 * replaces it.
 */
package unnamed;

/** Wraps a resource holder; update hands it a new one. */
public abstract class WrapperBase {
    public ResourceHolder resource;

    public WrapperBase() {
    }

    public WrapperBase(ResourceHolder resource) {
        this.resource = resource;
    }

    public abstract void update(ResourceHolder resource);
}
