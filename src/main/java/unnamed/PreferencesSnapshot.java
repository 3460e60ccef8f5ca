/*
 * Keeps preference values in insertion order; frozen is a plain flag that the code writing values
 * has to respect itself.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Preferences by name; a frozen snapshot is no longer changed. */
public final class PreferencesSnapshot {
    public final Map<String, Object> values = new LinkedHashMap<>();
    public boolean frozen;

    public PreferencesSnapshot(boolean frozen) {
        this.frozen = frozen;
    }
}
