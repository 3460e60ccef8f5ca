/*
 * Mirrors the shape of Glide's DataFetcher, except that getDataSource gives an int instead of the
 * DataSource enum.
 */
package unnamed;

import com.bumptech.glide.Priority;

/** Fetches one piece of data for a load; getDataSource tells where it came from (1 local). */
public interface Fetcher {
    void loadData(Priority priority, FetchCallback callback);

    void cleanup();

    void cancel();

    Class getDataClass();

    int getDataSource();
}
