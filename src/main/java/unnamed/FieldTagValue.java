/*
 * Passes the tag number straight to ProtoAnnotation and adds no state.
 */
package unnamed;

/** A field's proto tag, under the name the storage metrics encoder uses. */
public final class FieldTagValue extends ProtoAnnotation {
    public FieldTagValue(int tag) {
        super(tag);
    }
}
