package unnamed;

import com.bumptech.glide.load.data.DataFetcher;

/** Told when fetched data is ready or the fetch failed. */
public interface FetchCallback extends DataFetcher.DataCallback<Object> {
}
