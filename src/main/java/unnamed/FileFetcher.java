/*
 * Fetches a file's data for Glide by handing the file to a FileOpener. It delivers the opened
 * data, or the open failure, through the callback, keeps the opened data in a field, and closes it
 * again in cleanup.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.FileLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** Gives a file's data as its opener opens it, and closes it on cleanup. */
public final class FileFetcher implements DataFetcher<Object> {
    public final File file;
    public final FileLoader.FileOpener opener;
    public final int kind;
    /**
     * Set by loadData and read by cleanup; it stays null when open failed, so cleanup then does
     * nothing.
     */
    public Object data;

    public FileFetcher(File file, FileLoader.FileOpener opener, int kind) {
        this.file = file;
        this.opener = opener;
        this.kind = kind;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Object> callback) {
        try {
            // Stored before onDataReady is called, so cleanup can close it even if the callback
            // throws.
            data = opener.open(file);
            callback.onDataReady(data);
        } catch (FileNotFoundException e) {
            // Only FileNotFoundException becomes onLoadFailed; unchecked exceptions from open or
            // from the callback propagate to the caller.
            callback.onLoadFailed(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void cleanup() {
        if (data != null) {
            try {
                // A failed close is ignored, because the fetch is already over and there is
                // nothing left to report to.
                opener.close(data);
            } catch (IOException e) {
                // nothing more to release
            }
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<Object> getDataClass() {
        // The opener decides what open produces, so it also reports that data's class.
        return opener.getDataClass();
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
