package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A load: the events it reports and the source that holds its resource. */
public class LoadSource {
    public final Events events = new Events();
    public final Source source;

    public LoadSource(Source source) {
        this.source = source;
    }

    /** The events reported, in order. */
    public static class Events {
        public final List<Object> sent = new ArrayList<>();

        public void send(Object event) {
            sent.add(event);
        }
    }

    /** Holds one resource at a time. */
    public static class Source {
        public LoadState state = LoadState.IDLE;
        public Resource resource;

        public Object acquire() {
            state = LoadState.ACQUIRED;
            return resource;
        }
    }
}
