/*
 * Chains the sources: each one whose shouldSync accepts the current value is logged to output,
 * then its syncer, given a PrefsEditor on that source's preferences, replaces the value returned.
 */
package unnamed

import android.content.SharedPreferences

class ContactSyncRunner(
    val sources: List<SyncSource>,
    val output: ArrayList<ContactSyncItem>,
) {
    suspend fun run(initial: Any?): Any? {
        var value = initial
        for (source in sources) {
            if (source.shouldSync(value)) {
                output.add(ContactSyncItem(source, null, 0))
                value = source.syncer.sync(PrefsEditor(source.prefsProvider.get() as SharedPreferences, source.prefsKey), value)
            }
        }
        return value
    }
}
