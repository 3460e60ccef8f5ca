package unnamed;

/** At start, schedules an upload for every context with stored events. */
public final class WorkInitializer {
    public final EventStore store;
    public final TintTypedArray scheduler;

    public WorkInitializer(EventStore store, TintTypedArray scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
