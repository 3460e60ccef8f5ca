package unnamed;

/** The context a job runs in. */
public interface JobContext {
}
