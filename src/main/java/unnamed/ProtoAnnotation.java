/*
 * Implements the Protobuf annotation interface in code, so an encoder reading annotations gets a
 * tag without an annotated field.
 */
package unnamed;

import com.google.firebase.encoders.proto.Protobuf;

import java.lang.annotation.Annotation;

/** A field's proto tag, as the Protobuf annotation a field descriptor carries. */
public class ProtoAnnotation implements Protobuf {
    public final int tag;

    public ProtoAnnotation(int tag) {
        this.tag = tag;
    }

    @Override
    public int tag() {
        return tag;
    }

    @Override
    public IntEncoding intEncoding() {
        // Every tag built here uses default integer encoding.
        return IntEncoding.DEFAULT;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return Protobuf.class;
    }
}
