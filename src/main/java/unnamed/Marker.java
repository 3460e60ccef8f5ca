/*
 * An annotation type with no elements, so applying it adds only its presence.
 */
package unnamed;

public @interface Marker {
}
