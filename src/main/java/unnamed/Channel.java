package unnamed;

/** A coroutine channel that values are sent to and received from. */
public interface Channel {
}
