package unnamed;

/** Two values kept together. */
public final class ResultPair {
    public final Object first;
    public final Object second;

    public ResultPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
