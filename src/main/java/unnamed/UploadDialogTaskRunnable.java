/*
 * Sets the upload dialog's title to the batch position and name of the file being sent. setTitle
 * touches views, so it has to run on the UI thread.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

import ru.norlaza.MainActivity;

/** Shows in the upload dialog which file of the batch is being sent. */
public final class UploadDialogTaskRunnable implements Runnable {
    public final int totalParts;
    public final int partIndex;
    public final PreparedAttachmentUpload file;
    public final MainActivity activity;
    public final long total;

    public UploadDialogTaskRunnable(int totalParts, int partIndex, PreparedAttachmentUpload file, MainActivity activity, long total) {
        this.totalParts = totalParts;
        this.partIndex = partIndex;
        this.file = file;
        this.activity = activity;
        this.total = total;
    }

    @Override
    public void run() {
        // The field is read when the step runs; if it is null by then, the update is dropped.
        AlertDialog dialog = activity.uploadDialog;
        if (dialog != null) {
            // partIndex is zero-based, so the first of three files reads 1 of 3.
            dialog.setTitle("Отправка файла " + (partIndex + 1) + " из " + totalParts + ": " + file.fileName);
        }
    }
}
