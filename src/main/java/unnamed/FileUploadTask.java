/*
 * Uploads prepared attachments one at a time off the UI thread and posts the outcome back to the
 * activity. Each file goes through MainActivity.uploadFile with its index, the file count, the
 * bytes done so far and the total. On success the results and the caption go to a
 * DeclineCallRunnable; on any exception, after logging, they go to a DispatchRunnable.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.norlaza.MainActivity;

public final class FileUploadTask implements Runnable {
    public final ArrayList files;
    public final MainActivity activity;
    public final long totalBytes;

    public final String caption;

    public FileUploadTask(ArrayList preparedFiles, MainActivity activity, long totalBytes, String caption) {
        this.files = preparedFiles;
        this.activity = activity;
        this.totalBytes = totalBytes;
        this.caption = caption;
    }

    @Override
    public final void run() {
        ArrayList preparedFiles = this.files;
        MainActivity this_ = this.activity;
        List list = MainActivity.REACTIONS;
        try {
            ArrayList items = new ArrayList<>();
            Iterator iterator = preparedFiles.iterator();
            long uploaded = 0L;
            int index = 0;
            while (iterator.hasNext()) {
                PreparedAttachmentUpload preparedFile = (PreparedAttachmentUpload)iterator.next();
                int n = index++;
                if (n < 0) {
                    CollectionUtils.throwIndexOverflow();
                    throw null;
                }
                PreparedAttachmentUpload file = preparedFile;
                // The shared connectingFlag is checked only between files, so a cancel stops the
                // next upload, not the one already running.
                if (this_.connectingFlag.get()) {
                    throw new IOException("Upload canceled");
                }
                items.add(this_.uploadFile(file, n, preparedFiles.size(), uploaded, totalBytes));
                long contentSize = file.contentSize;
                // Negative sizes add nothing: sizes 100, -1, 50 pass uploaded offsets 0, 100, 100
                // to uploadFile.
                uploaded += contentSize >= 0L ? contentSize : 0L;
            }
            this_.runOnUiThread(new DeclineCallRunnable(this_, caption, items, 6));
        } catch (Exception e) {
            Log.e("MainActivity", "File upload failed", e);
            this_.runOnUiThread(new DispatchRunnable(this_, 13, e));
        } finally {
            // Clears the activity's upload state and cancel flag whatever the outcome, including a
            // cancel.
            this_.uploadThread = null;
            this_.activeCall = null;
            this_.connectingFlag.set(false);
        }
    }
}
