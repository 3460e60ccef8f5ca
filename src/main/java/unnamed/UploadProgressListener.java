/*
 * Maps one file's uploaded byte count onto the whole batch and forwards a throttled percentage to
 * the activity's progress dialog on the UI thread. onProgress adds the bytes of earlier files,
 * derives the percent, and records the last shown percent and time in the two holders, so calls
 * that bring nothing new are dropped.
 */
package unnamed;

import android.os.SystemClock;

import ru.norlaza.MainActivity;

/**
 * Turns the byte count of one file's request body into the batch's progress and shows it in the
 * upload dialog, on the UI thread.
 */
public final class UploadProgressListener {
    /**
     * Bytes of the batch sent before this file; it is added to every count this file reports.
     */
    public final long previousUploaded;
    public final long total;
    /**
     * Being holders, this and lastUpdateMillis can be handed to each file's listener so the
     * throttle carries across files.
     */
    public final IntHolder lastPercent;
    public final ValueHolder lastUpdateMillis;
    public final MainActivity activity;

    public UploadProgressListener(long previousUploaded, long total, IntHolder lastPercent,
                                  ValueHolder lastUpdateMillis, MainActivity activity) {
        this.previousUploaded = previousUploaded;
        this.total = total;
        this.lastPercent = lastPercent;
        this.lastUpdateMillis = lastUpdateMillis;
        this.activity = activity;
    }

    public void onProgress(long uploaded, long length) {
        // Example: 3000 bytes sent before, 2000 of this file and total 10000 give done 5000 and
        // percent 50; min keeps a count past the total at 100.
        long done = previousUploaded + uploaded;
        // Without a known total the percent is -1, which the dialog shows as indeterminate.
        int percent = total > 0 ? (int) Math.min(100L, done * 100L / total) : -1;
        long now = SystemClock.uptimeMillis();
        Object last = lastUpdateMillis.value;
        // A repeated percent is shown again only after 250 ms, so fast streams do not flood the
        // UI thread.
        if (percent == lastPercent.value && last != null && now - (Long) last < 250L) {
            return;
        }
        // Recorded before posting, so a call that comes before the UI thread runs already compares
        // against this percent.
        lastPercent.value = percent;
        lastUpdateMillis.value = now;
        activity.runOnUiThread(() -> activity.updateProgress(done, percent, total));
    }
}
