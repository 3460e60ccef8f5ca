/*
 * Glide fetcher that tries a list of fetchers in order and acts as the callback for each one. The
 * first non-null data goes straight to the outer callback. Failures are collected in a list
 * borrowed from the pool. When the last fetcher fails or returns null, the outer callback gets a
 * single GlideException holding every collected cause. cleanup() gives the list back to the pool
 * and cleans up all inner fetchers.
 */
package unnamed;

import androidx.core.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FallbackFetcher implements DataFetcher, DataFetcher.DataCallback {
    public DataFetcher.DataCallback callback;
    public List exceptions;
    public final Pools.Pool pool;
    public final ArrayList fetchers;
    /**
     * Index of the fetcher that is loading now. It only moves forward within a load.
     */
    public int currentIndex;
    /**
     * Once set, no further fallback starts and no failure is reported.
     */
    public boolean cancelled;
    public Priority loadRequest;

    /**
     * The list must not be empty, because getDataClass() and getDataSource() read the first fetcher.
     */
    public FallbackFetcher(ArrayList list, Pools.Pool pool) {
        this.pool = pool;
        if (!list.isEmpty()) {
            this.fetchers = list;
            this.currentIndex = 0;
            return;
        }
        Errors.throwIllegalArgument("Must not be empty.");
        throw null;
    }

    @Override
    public final Class getDataClass() {
        // Only the first fetcher decides the data class, so all fetchers are expected to produce
        // the same class.
        return ((DataFetcher) this.fetchers.get(0)).getDataClass();
    }

    @Override
    public final void cleanup() {
        List list = this.exceptions;
        if (list != null) {
            this.pool.release(list);
        }
        this.exceptions = null;
        Iterator it = this.fetchers.iterator();
        while (it.hasNext()) {
            ((DataFetcher) it.next()).cleanup();
        }
    }

    @Override
    public final void loadData(Priority request, DataFetcher.DataCallback callback) {
        this.loadRequest = request;
        this.callback = callback;
        // A list is taken from the pool on each call, including each retry started by
        // startNextOrFail().
        this.exceptions = (List) this.pool.acquire();
        ((DataFetcher) this.fetchers.get(this.currentIndex)).loadData(request, this);
        // Cancellation may arrive while the inner fetcher is starting. Calling cancel() again
        // passes it on to the fetcher that has just started.
        if (this.cancelled) {
            cancel();
        }
    }

    @Override
    public final void cancel() {
        this.cancelled = true;
        Iterator it = this.fetchers.iterator();
        while (it.hasNext()) {
            ((DataFetcher) it.next()).cancel();
        }
    }

    @Override
    public final void onLoadFailed(Exception exception) {
        List list = this.exceptions;
        IdMatcher.requireNonNull(list, "Argument must not be null");
        list.add(exception);
        startNextOrFail();
    }

    @Override
    public final void onDataReady(Object data) {
        // Null data counts as a failure, but no exception is recorded for it.
        if (data != null) {
            this.callback.onDataReady(data);
        } else {
            startNextOrFail();
        }
    }

    @Override
    public final DataSource getDataSource() {
        return ((DataFetcher) this.fetchers.get(0)).getDataSource();
    }

    // Moves on to the next fetcher, or reports all collected failures once none is left.
    public final void startNextOrFail() {
        // After cancel(), the chain stops quietly without calling the outer callback.
        if (this.cancelled) {
            return;
        }
        int i = this.currentIndex;
        ArrayList list = this.fetchers;
        if (i < list.size() - 1) {
            this.currentIndex++;
            loadData(this.loadRequest, this.callback);
            return;
        }
        IdMatcher.checkNotNull(this.exceptions);
        // The exceptions are copied, because cleanup() hands the original list back to the pool. For
        // example, with 3 fetchers, the report comes only after index 2 fails.
        this.callback.onLoadFailed(new GlideException("Fetch failed", new ArrayList(this.exceptions)));
    }
}
