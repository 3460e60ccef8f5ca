package unnamed;

/** A dispatcher that can run tasks after a delay itself. */
public interface SchedulingSupport {
}
