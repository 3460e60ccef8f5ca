package unnamed;

/** The processors this JVM has, read once; coroutine pools are sized by it. */
public final class CoroutineProps {
    public static final int value = Runtime.getRuntime().availableProcessors();

    private CoroutineProps() {
    }
}
