package unnamed;

/** The interface a connection goes through. */
public interface ConnectionInterface {
}
