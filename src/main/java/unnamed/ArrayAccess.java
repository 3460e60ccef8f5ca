/*
 * Adds nothing; callers reach the inherited static getOrNull through this name.
 */
package unnamed;

/** ArraysKt.getOrNull of ArrayExtensions, under the name MainActivityAckCallback calls. */
public final class ArrayAccess extends ArrayExtensions {
    private ArrayAccess() {
    }
}
