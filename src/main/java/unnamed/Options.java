/*
 * Holds a load's option values; two Options whose values are equal compare equal and share a hash
 * code.
 */
package unnamed;

/** The options of a load: values by Option, compared by content. */
public final class Options {
    public final OptionValues values = new OptionValues();

    @Override
    public boolean equals(Object other) {
        return other instanceof Options && values.equals(((Options) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
