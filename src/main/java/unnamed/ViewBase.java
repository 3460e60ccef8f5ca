/*
 * Concrete final class adding nothing to AbstractViewBase's inherited behaviour.
 */
package unnamed;

public final class ViewBase extends AbstractViewBase {
}
