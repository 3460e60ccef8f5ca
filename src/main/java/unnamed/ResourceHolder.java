/*
 * Keeps the delegate given at construction; releasing goes through that delegate's release.
 */
package unnamed;

/** Holds a resource; the resource is given back through its delegate's release. */
public class ResourceHolder {
    public final Delegate delegate;

    public ResourceHolder(Delegate delegate) {
        this.delegate = delegate;
    }

    /** What hands the resource out and takes it back. */
    public interface Delegate {
        void release();
    }
}
