/*
 * Wraps a LocaleList so that equality and hashing follow the wrapped list, letting holders serve
 * as map keys.
 */
package unnamed;

import android.os.LocaleList;

/** A platform locale list. */
public class LocaleListHolder {
    public final LocaleList list;

    public LocaleListHolder(LocaleList list) {
        this.list = list;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocaleListHolder && list.equals(((LocaleListHolder) other).list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
