/*
 * Declares one create method that returns an Object.
 */
package unnamed;

public interface ObjectFactory {
    Object create();
}
