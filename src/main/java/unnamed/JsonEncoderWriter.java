/*
 * Writes values as JSON to one writer by building a fresh JSON data encoder on every encode call
 * from the stored encoder maps, the optional fallback and the null setting. Call encode one or
 * more times, then finish to flush what was written.
 */
package unnamed;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/** Writes objects as JSON to writer, with the given encoders (Firebase's JSON data encoder). */
public final class JsonEncoderWriter {
    public final Writer writer;
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, com.google.firebase.encoders.ValueEncoder<?>> valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;
    public final boolean ignoreNullValues;

    /**
     * The maps are kept by reference, not copied, so later changes to them show up in the next
     * encode.
     */
    public JsonEncoderWriter(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
            Map<Class<?>, com.google.firebase.encoders.ValueEncoder<?>> valueEncoders,
            ObjectEncoder<Object> fallbackEncoder, boolean ignoreNullValues) {
        this.writer = writer;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void encode(Object value) throws IOException {
        // A new builder per call means no encoder state carries over between calls.
        JsonDataEncoderBuilder builder = new JsonDataEncoderBuilder().ignoreNullValues(ignoreNullValues);
        for (Map.Entry<Class<?>, ObjectEncoder<?>> entry : objectEncoders.entrySet()) {
            // Raw casts let the wildcard-typed entries satisfy the generic register method; a
            // class in both maps is registered twice, value encoder last.
            builder.registerEncoder((Class) entry.getKey(), (ObjectEncoder) entry.getValue());
        }
        for (Map.Entry<Class<?>, com.google.firebase.encoders.ValueEncoder<?>> entry : valueEncoders.entrySet()) {
            builder.registerEncoder((Class) entry.getKey(), (com.google.firebase.encoders.ValueEncoder) entry.getValue());
        }
        // With no fallback stored, the builder keeps its own default for classes that have no
        // encoder.
        if (fallbackEncoder != null) {
            builder.registerFallbackEncoder(fallbackEncoder);
        }
        // Each call writes one complete JSON value for its argument; this method never closes the
        // writer.
        builder.build().encode(value, writer);
    }

    /** Ends the document; what was written is in writer. */
    public void finish() throws IOException {
        // Flushes only; the writer stays open and stays the caller's.
        writer.flush();
    }
}
