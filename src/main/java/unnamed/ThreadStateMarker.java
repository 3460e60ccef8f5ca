/*
 * Singleton context element that is its own key, so a TaskContext holds it at most once, under
 * INSTANCE.
 */
package unnamed;

/** Marks a context whose thread state an undispatched continuation keeps; its own key. */
public final class ThreadStateMarker implements ContextElement {
    public static final ThreadStateMarker INSTANCE = new ThreadStateMarker();

    private ThreadStateMarker() {
    }

    @Override
    public Object contextKey() {
        return this;
    }
}
