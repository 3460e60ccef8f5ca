/*
 * Wraps a ResourceHolder and calls release on its delegate during construction; update does
 * nothing.
 */
package unnamed;

public class ReleasableWrapper extends WrapperBase {
    public ReleasableWrapper(ResourceHolder resource) {
        super(resource);
        resource.delegate.release();
    }

    @Override
    public void update(ResourceHolder resource) {}

    public ReleasableWrapper() {}
}
