package unnamed;

/** How a message type is laid out on the wire; a WireMessage computes its size with it. */
public interface WireSchema {
}
