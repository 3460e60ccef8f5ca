/*
 * Glide model loader for MediaStore content Uris on API 29 (Android 10) and above. handles filters
 * the models, and buildLoadData pairs a UriKey cache key with a MediaStoreFetcher that gets both
 * delegate loaders, the target size, the options and the requested data class.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.bumptech.glide.load.Options;

public final class MediaStoreUriLoader implements ModelDataLoader {
    public final Context appContext;
    public final Class dataClass;
    public final ModelDataLoader fileLoader;
    public final ModelDataLoader streamLoader;

    public MediaStoreUriLoader(Context context, ModelDataLoader mediaLoader, ModelDataLoader uriLoader, Class dataClass) {
        // The application context is kept so the loader does not hold a shorter-lived Context such
        // as an Activity.
        this.appContext = context.getApplicationContext();
        this.fileLoader = mediaLoader;
        this.streamLoader = uriLoader;
        this.dataClass = dataClass;
    }

    @Override
    public final boolean handles(Object model) {
        // The cast assumes only Uri models are passed; any other type throws ClassCastException.
        Uri uri = (Uri) model;
        return Build.VERSION.SDK_INT >= 29 && MediaUriChecks.isMediaStoreUri(uri);
    }

    @Override
    public final LoadDataPair buildLoadData(Object model, int width, int height, Options options) {
        Uri uri = (Uri) model;
        UriKey key = new UriKey(uri);
        MediaStoreFetcher fetcher = new MediaStoreFetcher(this.appContext, this.fileLoader, this.streamLoader, uri, width, height, options, this.dataClass);
        return new LoadDataPair(key, fetcher);
    }
}
