package unnamed;

/** The delay a dispatcher that can't schedule itself falls back to: none. */
public final class SchedulingDefaults {
    public static final int fallback = 0;

    private SchedulingDefaults() {
    }
}
