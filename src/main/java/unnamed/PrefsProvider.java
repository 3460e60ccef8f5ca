/*
 * Supplies, on request, the preferences object a migration reads.
 */
package unnamed;

/** Gives the shared preferences a migration reads. */
public interface PrefsProvider {
    Object get();
}
