/*
 * Single-method contract for an object whose resources are released by close().
 */
package unnamed;

public interface Releasable {
    void close();
}
