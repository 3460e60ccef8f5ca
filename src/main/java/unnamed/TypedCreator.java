/*
 * Adds nothing to ParcelCreator; kind goes straight to its constructor.
 */
package unnamed;

/** The creator of a parcelable, told apart by kind as ParcelCreator's are. */
public final class TypedCreator extends ParcelCreator {
    public TypedCreator(int kind) {
        super(kind);
    }
}
