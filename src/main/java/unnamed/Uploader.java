/*
 * Keeps the event store it was built with and holds nothing else.
 */
package unnamed;

/** Uploads stored events; its event store holds them. */
public final class Uploader {
    public final EventStore eventStore;

    public Uploader(EventStore eventStore) {
        this.eventStore = eventStore;
    }
}
