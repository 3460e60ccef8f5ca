/*
 * One-step migration: takes a preferences editor and the current data, and returns the result.
 */
package unnamed;

/** Moves values from shared preferences into the data a migration gives. */
public interface Syncer {
    Object sync(PrefsEditor prefs, Object current);
}
