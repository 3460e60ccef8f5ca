package unnamed;

/** The base of a view-side helper that adds nothing of its own. */
public abstract class AbstractViewBase {
}
