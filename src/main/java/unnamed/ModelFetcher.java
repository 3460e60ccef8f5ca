/*
 * Hands Glide data that the model already contains, so nothing is fetched and the source is always
 * LOCAL. loadData picks the path by kind. Bytes pass through the converter straight to the
 * callback. A string goes through the decoder, and its result is kept in data so that cleanup can
 * return it to decoder.close.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * Gives data that the model itself holds: bytes through a ByteArrayConverter (kind 1), or a
 * "data:" URL through the decoder that reads it (kind 0), closed again on cleanup.
 */
public final class ModelFetcher implements DataFetcher<Object> {
    public final Object model;
    public final int kind;
    public final ByteArrayConverter converter;
    public final LoggingCallback decoder;
    public Object data;

    public ModelFetcher(byte[] bytes, int kind, ByteArrayConverter converter) {
        this.model = bytes;
        this.kind = kind;
        this.converter = converter;
        this.decoder = null;
    }

    public ModelFetcher(String dataUrl, LoggingCallback decoder) {
        this.model = dataUrl;
        this.kind = 0;
        this.converter = null;
        this.decoder = decoder;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Object> callback) {
        // The converted result is never stored in data, so cleanup has nothing to close for kind
        // 1.
        if (kind == 1) {
            callback.onDataReady(converter.convert((byte[]) model));
            return;
        }
        // A decode error reaches the callback through onLoadFailed instead of being thrown; other
        // exceptions are not caught here.
        try {
            data = decoder.decode((String) model);
            callback.onDataReady(data);
        } catch (IllegalArgumentException e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        if (data != null) {
            decoder.close(data);
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<Object> getDataClass() {
        return kind == 1 ? converter.getDataClass() : decoder.getDataClass();
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
