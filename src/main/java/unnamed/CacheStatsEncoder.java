/*
 * Encodes a CacheSizeStats as two long fields, the current and the maximum cache size in bytes,
 * each descriptor carrying a Protobuf annotation with field tag 1 or 2.
 */
package unnamed;

import com.google.firebase.encoders.proto.Protobuf;

import java.io.IOException;

public final class CacheStatsEncoder implements ValueEncoder {
    public static final CacheStatsEncoder INSTANCE = new CacheStatsEncoder();
    public static final EncodedField CURRENT_CACHE_SIZE_BYTES_DESCRIPTOR = new EncodedField("currentCacheSizeBytes", FormatUtils.readOnlyCopy(FormatUtils.mapOf(Protobuf.class, new FieldTagValue(1))));
    public static final EncodedField MAX_CACHE_SIZE_BYTES_DESCRIPTOR = new EncodedField("maxCacheSizeBytes", FormatUtils.readOnlyCopy(FormatUtils.mapOf(Protobuf.class, new FieldTagValue(2))));

    @Override
    public final void encode(Object value, Object output) throws IOException {
        CacheSizeStats stats = (CacheSizeStats) value;
        EncoderOutput context = (EncoderOutput) output;
        context.writeLong(CURRENT_CACHE_SIZE_BYTES_DESCRIPTOR, stats.currentCacheSizeBytes);
        context.writeLong(MAX_CACHE_SIZE_BYTES_DESCRIPTOR, stats.maxCacheSizeBytes);
    }
}
