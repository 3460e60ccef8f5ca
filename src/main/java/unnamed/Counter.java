/*
 * One Counter per file path; next increments the shared AtomicInteger, so concurrent writers each
 * get a distinct, rising version.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Coordinates the writers of one file within this process; the file's canonical path names it.
 * state.count is the data's version, next() moves it on.
 */
public final class Counter {
    public final String filePath;
    public final CounterState state = new CounterState();

    public Counter(String filePath) {
        this.filePath = filePath;
    }

    public int next() {
        // The count starts from 0, so the first call returns 1 and the second returns 2.
        return state.count.incrementAndGet();
    }

    /** The version count. */
    public static final class CounterState {
        public final AtomicInteger count = new AtomicInteger();
    }
}
