/*
 * Firebase encoder for the transport TimeWindow: writes its start and end milliseconds as two long
 * fields through a ValueWriter. The static descriptors carry Protobuf tags 1 and 2, the field
 * numbers a protobuf writer uses. Every encoding goes through the one shared instance.
 */
package unnamed;

import com.google.android.datatransport.runtime.firebase.transport.TimeWindow;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.Protobuf;

import java.io.IOException;
import java.util.HashMap;

/**
 * Encodes a TimeWindow as two fields, startMs and endMs.
 */
public final class TimeWindowEncoder implements ObjectEncoder {
   /**
    * Holds no per-call state, so one instance serves all encodings.
    */
   public static final TimeWindowEncoder INSTANCE = new TimeWindowEncoder();
   public static final FieldDescriptor STARTMS_DESCRIPTOR;
   public static final FieldDescriptor ENDMS_DESCRIPTOR;

   static {
      // Field descriptors are built once, each carrying its own Protobuf tag.
      HashMap startProperties = FormatUtils.newAnnotationMap(Protobuf.class, new ProtoAnnotation(1));
      STARTMS_DESCRIPTOR = new FieldDescriptor("startMs", FormatUtils.annotationsOf(startProperties));
      HashMap endProperties = FormatUtils.newAnnotationMap(Protobuf.class, new ProtoAnnotation(2));
      ENDMS_DESCRIPTOR = new FieldDescriptor("endMs", FormatUtils.annotationsOf(endProperties));
   }

   @Override
   public final void encode(Object value, Object context) throws IOException {
      // A value of another type fails here with ClassCastException, and so does a context that is
      // not a ValueWriter.
      TimeWindow window = (TimeWindow)value;
      ValueWriter encoderContext = (ValueWriter)context;
      // startMs is always written before endMs.
      encoderContext.writeLong(STARTMS_DESCRIPTOR, window.getStartMs());
      encoderContext.writeLong(ENDMS_DESCRIPTOR, window.getEndMs());
   }
}
