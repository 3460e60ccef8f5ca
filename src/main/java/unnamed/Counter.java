package unnamed;

/** Coordinates the writers of one file within this process; the file's canonical path names it. */
public final class Counter {
    public final String filePath;

    public Counter(String filePath) {
        this.filePath = filePath;
    }
}
