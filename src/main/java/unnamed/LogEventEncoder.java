/*
 * Writes a LogEvent to an EncoderContext as two fields, logSource then logEventDropped. Each field
 * is named by a FieldDescriptor built once in the static block. Each descriptor pairs the field
 * name with a Protobuf annotation map whose ProtoAnnotation carries 1 or 2.
 */
package unnamed;

import com.google.firebase.encoders.proto.Protobuf;

import java.io.IOException;
import java.util.HashMap;

public final class LogEventEncoder implements DataEncoder {
    /**
     * Shared instance; encode keeps no state of its own, so one object serves every call.
     */
    public static final LogEventEncoder INSTANCE = new LogEventEncoder();
    public static final FieldDescriptor LOG_SOURCE_DESCRIPTOR;
    public static final FieldDescriptor LOG_EVENT_DROPPED_DESCRIPTOR;

    public final void encode(Object value, Object context) throws IOException {
        // Both arguments are cast unchecked; any other types throw ClassCastException.
        LogEvent logEvent = (LogEvent) value;
        EncoderContext encoderContext = (EncoderContext) context;

        encoderContext.writeObject(LOG_SOURCE_DESCRIPTOR, logEvent.logSource);
        encoderContext.writeObject(LOG_EVENT_DROPPED_DESCRIPTOR, logEvent.logEventDropped);

    }

    static {
        HashMap protoMap1 = FormatUtils.newAnnotationMap(Protobuf.class, new ProtoAnnotation(1));
        LOG_SOURCE_DESCRIPTOR = new FieldDescriptor("logSource", FormatUtils.annotationsOf(protoMap1));

        HashMap protoMap2 = FormatUtils.newAnnotationMap(Protobuf.class, new ProtoAnnotation(2));
        LOG_EVENT_DROPPED_DESCRIPTOR = new FieldDescriptor("logEventDropped", FormatUtils.annotationsOf(protoMap2));
    }
}
