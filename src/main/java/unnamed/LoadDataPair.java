/*
 * Subclasses Glide's LoadData with Object data, passing the key and the raw fetcher straight to
 * its constructor.
 */
package unnamed;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

/** A load a loader built: its cache key and the fetcher of its data. */
public final class LoadDataPair extends ModelLoader.LoadData<Object> {
    @SuppressWarnings("unchecked")
    public LoadDataPair(com.bumptech.glide.load.Key key, DataFetcher fetcher) {
        super(key, fetcher);
    }
}
