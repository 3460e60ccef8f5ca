/*
 * An IndexedArrayMap built with argument 0; putAllFrom copies another instance's entries in
 * through putAll.
 */
package unnamed;

/** The values of a load's options, by Option. */
public final class OptionValues extends IndexedArrayMap {
    public OptionValues() {
        super(0);
    }

    public void putAllFrom(OptionValues other) {
        putAll(other);
    }
}
