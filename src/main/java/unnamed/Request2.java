package unnamed;

/** A load of a resource into a target, that can be started, paused and cleared. */
public interface Request2 {
    void begin();

    void clear();

    void pause();

    boolean isRunning();

    boolean isComplete();

    boolean isCleared();

    boolean isAnyResourceSet();

    boolean isEquivalentTo(Request2 other);
}
