/*
 * A typed holder of a Glide cache key and data fetcher, forwarded unchanged to
 * ModelLoader.LoadData's constructor.
 */
package unnamed;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

/** A load a model loader built: its cache key and the fetcher of its data. */
public final class LoadEntry extends ModelLoader.LoadData<Object> {
    @SuppressWarnings("unchecked")
    public LoadEntry(com.bumptech.glide.load.Key key, DataFetcher fetcher) {
        super(key, fetcher);
    }
}
