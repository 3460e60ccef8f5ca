/*
 * Holds the event store and the upload scheduler that the start-up scheduling pass works with.
 */
package unnamed;

/** At start, schedules an upload for every context with stored events. */
public final class WorkInitializer {
    public final EventStore store;
    public final UploadScheduler scheduler;

    public WorkInitializer(EventStore store, UploadScheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
