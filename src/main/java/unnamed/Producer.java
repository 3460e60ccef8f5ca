package unnamed;

/** A coroutine that produces values into a channel. */
public interface Producer {
}
