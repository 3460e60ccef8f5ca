package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Tasks waiting to run, first in first out, safe to use from any thread. */
public final class TaskQueue extends ConcurrentLinkedQueue<Object> {
}
