/*
 * Resolves a MediaStore URI into the fetcher of another model loader and forwards loading to that
 * inner fetcher. The inner fetcher is kept in delegate, and cancel and cleanup pass their calls on
 * to it once it exists. Every failure is reported through the callback rather than thrown: a
 * loader that builds nothing, a missing MediaStore row or an empty path. The cancelled flag and
 * delegate are volatile because cancel can arrive on another thread while loadData is still
 * building.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Fetches a MediaStore item: with legacy storage through the file loader, from the file path the
 * MediaStore gives; otherwise through the stream loader, from the URI (the original, where the app
 * may read media locations).
 */
public final class MediaStoreFetcher implements DataFetcher<Object> {
    /** The column a media item's file path is read from. */
    public static final String[] PROJECTION = {MediaStore.MediaColumns.DATA};

    public final Context context;
    public final ModelDataLoader fileLoader;
    public final ModelDataLoader streamLoader;
    public final Uri uri;
    public final int width;
    public final int height;
    public final Options options;
    public final Class dataClass;
    /**
     * Set by cancel and read in loadData after delegate is assigned, so a cancel that arrives
     * before any inner fetcher exists is still honoured.
     */
    public volatile boolean cancelled;
    /**
     * Stays null until loadData succeeds; until then, cleanup and cancel have nothing to forward
     * to.
     */
    public volatile DataFetcher delegate;

    public MediaStoreFetcher(Context context, ModelDataLoader fileLoader, ModelDataLoader streamLoader, Uri uri,
            int width, int height, Options options, Class dataClass) {
        this.context = context;
        this.fileLoader = fileLoader;
        this.streamLoader = streamLoader;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.options = options;
        this.dataClass = dataClass;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadData(Priority priority, DataCallback<? super Object> callback) {
        try {
            // In the legacy branch, queryForFile can throw FileNotFoundException, which the catch
            // below sends to onLoadFailed; the stream branch is not tried as a fallback.
            ModelLoader.LoadData loadData = Environment.isExternalStorageLegacy()
                    ? fileLoader.buildLoadData(queryForFile(), width, height, options)
                    : streamLoader.buildLoadData(originalUri(), width, height, options);
            // A null result means the chosen loader built nothing for this model; the failure
            // names the URI as it was given, not the file or the original URI.
            if (loadData == null) {
                callback.onLoadFailed(new IllegalArgumentException("Failed to build fetcher for: " + uri));
                return;
            }
            delegate = loadData.fetcher;
            // Checked only after delegate is published. A cancel that ran earlier saw a null
            // delegate, so cancel() runs again here to reach the new fetcher instead of starting
            // the load.
            if (cancelled) {
                cancel();
            } else {
                delegate.loadData(priority, callback);
            }
        } catch (FileNotFoundException e) {
            callback.onLoadFailed(e);
        }
    }

    private File queryForFile() throws FileNotFoundException {
        // The query asks only for the path column, with no selection. Try-with-resources closes
        // the cursor on every path, including both throws below.
        try (Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null)) {
            // A null cursor and an empty result are both reported as FileNotFoundException; only
            // the first row is read.
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException("Failed to media store entry for: " + uri);
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            if (path == null || path.isEmpty()) {
                throw new FileNotFoundException("File path was empty in media store for: " + uri);
            }
            return new File(path);
        }
    }

    private Uri originalUri() {
        // With ACCESS_MEDIA_LOCATION granted, the URI is marked as requiring the original media;
        // without it, the URI is passed on unchanged.
        return context.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED
                ? MediaStore.setRequireOriginal(uri) : uri;
    }

    @Override
    public void cleanup() {
        // Reads delegate once into a local so that the null check and the call use the same value.
        DataFetcher fetcher = delegate;
        if (fetcher != null) {
            fetcher.cleanup();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        DataFetcher fetcher = delegate;
        if (fetcher != null) {
            fetcher.cancel();
        }
    }

    @Override
    public Class<Object> getDataClass() {
        // Returns the class given to the constructor, unchecked against what the inner fetcher
        // produces.
        return dataClass;
    }

    @Override
    public DataSource getDataSource() {
        // LOCAL on both branches, whether the file or the stream loader did the work.
        return DataSource.LOCAL;
    }
}
