package unnamed;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.Protobuf;

import java.io.IOException;
import java.util.HashMap;

/**
 * Encodes a vr0 as two fields: startMs from window.a and endMs from window.b.
 */
public final class g8 implements ObjectEncoder {
   public static final g8 a = new g8();
   public static final FieldDescriptor b;
   public static final FieldDescriptor c;

   static {
      // Field descriptors are built once, each carrying its own hg0 property from t7.
      HashMap startProperties = FormatUtils.newAnnotationMap(Protobuf.class, new ProtoAnnotation(1));
      b = new FieldDescriptor("startMs", FormatUtils.annotationsOf(startProperties));
      HashMap endProperties = FormatUtils.newAnnotationMap(Protobuf.class, new ProtoAnnotation(2));
      c = new FieldDescriptor("endMs", FormatUtils.annotationsOf(endProperties));
   }

   @Override
   public final void encode(Object value, Object context) throws IOException {
      vr0 window = (vr0)value;
      ValueWriter encoderContext = (ValueWriter)context;
      encoderContext.writeLong(b, window.a);
      encoderContext.writeLong(c, window.b);
   }
}
