/*
 * Models a load that hands out the resource its Source holds, tagged with a version read from a
 * counter. fetch is the static entry point and calls load; every load marks the source ACQUIRED.
 * Events records sent and posted events alike in one ordered list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * A load: the events it reports (eventBus is the same), the source that holds its resource, and
 * the counter of its versions.
 */
public class LoadSource<T> {
    public final Events events = new Events();
    /**
     * An alias of events, so both names reach one list.
     */
    public final Events eventBus = events;
    public final Source source;
    public final Counter counter = new Counter(null);

    public LoadSource(Source source) {
        this.source = source;
    }

    public Counter counter() {
        return counter;
    }

    /** The resource the source holds now, with the current version. */
    public CallResult<Object> load(boolean requireLock) {
        // The version is read after acquire; the resource is null when none has been set.
        return new CallResult<>(source.acquire(), counter.state.count.get());
    }

    /** Reads the current data (the suspend call a ContinuationStateMachine resumes). */
    public static Object fetch(LoadSource<?> owner, boolean requireLock, Continuation<?> continuation) {
        // The continuation is not used; the result returns at once rather than suspending.
        return owner.load(requireLock);
    }

    /** The events reported, in order. */
    public static class Events {
        public final List<Object> sent = new ArrayList<>();

        public void send(Object event) {
            sent.add(event);
        }

        public void post(Object event) {
            // post and send have the same effect.
            send(event);
        }
    }

    /** Holds one resource at a time. */
    public static class Source {
        /**
         * Starts IDLE; nothing here sets it back after an acquire.
         */
        public LoadState state = LoadState.IDLE;
        public Resource resource;

        public Object acquire() {
            state = LoadState.ACQUIRED;
            return resource;
        }
    }
}
