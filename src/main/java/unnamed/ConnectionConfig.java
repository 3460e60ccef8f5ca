package unnamed;

/** How a connection is set up. */
public interface ConnectionConfig {
}
