package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tries the fetchers in list order and moves to the next one when a fetcher fails or returns null
 * data.
 */
public final class FallbackFetcher implements qi, pi {
    public pi callback;
    public List exceptions;
    public final we0 pool;
    public final ArrayList fetchers;
    public int currentIndex;
    public boolean cancelled;
    public Priority loadRequest;

    /**
     * The list must not be empty, because a() and f() read the first fetcher.
     */
    public FallbackFetcher(ArrayList list, we0 pool) {
        this.pool = pool;
        if (!list.isEmpty()) {
            this.fetchers = list;
            this.currentIndex = 0;
            return;
        }
        Errors.throwIllegalArgument("Must not be empty.");
        throw null;
    }

    /**
     * Reported by the first fetcher only, so all fetchers are expected to agree.
     */
    @Override
    public final Class a() {
        return ((qi) this.fetchers.get(0)).a();
    }

    @Override
    public final void b() {
        // Returns the borrowed exception list to the pool, then cleans up every fetcher.
        List list = this.exceptions;
        if (list != null) {
            this.pool.d(list);
        }
        this.exceptions = null;
        Iterator it = this.fetchers.iterator();
        while (it.hasNext()) {
            ((qi) it.next()).b();
        }
    }

    @Override
    public final void c(Priority request, pi callback) {
        this.loadRequest = request;
        this.callback = callback;
        this.exceptions = (List) this.pool.j();
        ((qi) this.fetchers.get(this.currentIndex)).c(request, this);
        // A cancel that arrives while the fetcher starts is passed on right away.
        if (this.cancelled) {
            cancel();
        }
    }

    @Override
    public final void cancel() {
        this.cancelled = true;
        Iterator it = this.fetchers.iterator();
        while (it.hasNext()) {
            ((qi) it.next()).cancel();
        }
    }

    @Override
    public final void d(Exception exception) {
        List list = this.exceptions;
        IdMatcher.requireNonNull(list, "Argument must not be null");
        list.add(exception);
        g();
    }

    @Override
    public final void e(Object data) {
        // Null data counts as a failure and falls through to the next fetcher.
        if (data != null) {
            this.callback.e(data);
        } else {
            g();
        }
    }

    @Override
    public final int f() {
        return ((qi) this.fetchers.get(0)).f();
    }

    // Moves on to the next fetcher, or reports all collected failures once none is left.
    public final void g() {
        // After cancel, no further fetcher is started and nothing is reported.
        if (this.cancelled) {
            return;
        }
        int i = this.currentIndex;
        ArrayList list = this.fetchers;
        if (i < list.size() - 1) {
            this.currentIndex++;
            c(this.loadRequest, this.callback);
            return;
        }
        IdMatcher.checkNotNull(this.exceptions);
        // The exceptions are copied, because b() hands the original list back to the pool. For
        // example, with 3 fetchers, the report comes only after index 2 fails.
        this.callback.d(new GlideException("Fetch failed", new ArrayList(this.exceptions)));
    }
}
