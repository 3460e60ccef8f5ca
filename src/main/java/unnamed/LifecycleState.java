package unnamed;

/** The lifecycle library's state read when an activity is created. */
public final class LifecycleState {
    public static int value;
}
