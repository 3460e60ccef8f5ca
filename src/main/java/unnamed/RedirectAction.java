/*
 * Subclasses define launch, the single action a button press triggers.
 */
package unnamed;

/** What a resolution dialog does when its button is pressed. */
public abstract class RedirectAction {
    public abstract void launch();
}
