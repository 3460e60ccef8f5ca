/*
 * Shows the non-cancelable upload progress dialog on the UI thread, or resets it when one is
 * already up. A fresh dialog is built from a header row with the file name and a cancel button, a
 * progress bar and a status text. The dialog, bar and text are saved in the activity's
 * uploadDialog, progressBar and errorText fields. A later run finds them there and only resets the
 * bar and text to zero, so one showing dialog is reused across uploads.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.norlaza.MainActivity;
import ru.norlaza.R;

public final class UploadProgressDialogTask implements Runnable {
    public final MainActivity activity;
    public final long totalBytes;

    public final String fileName;

    public UploadProgressDialogTask(MainActivity activity, long totalBytes, String fileName) {
        this.activity = activity;
        this.totalBytes = totalBytes;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        MainActivity this_ = this.activity;
        Dialog dialog = this_.uploadDialog;
        // The dialog is already visible: only reset its progress state
        if (dialog != null && dialog.isShowing()) {
            ProgressBar progressBar = this_.progressBar;
            if (progressBar != null) {
                // An unknown size (totalBytes of 0 or less) shows an indeterminate bar, since no
                // percentage can be computed.
                progressBar.setIndeterminate(totalBytes <= 0);
            }
            ProgressBar progressBar2 = this_.progressBar;
            if (progressBar2 != null) {
                progressBar2.setProgress(0);
            }
            TextView textView = this_.errorText;
            if (textView != null) {
                // With totalBytes 2048 the text starts as 0% • followed by formatFileSize(0) /
                // formatFileSize(2048); otherwise a fixed text is shown. The new-dialog path below
                // builds the same text.
                textView.setText(totalBytes > 0 ? "0% • " + MainActivity.formatFileSize(0L) + " / " + MainActivity.formatFileSize(totalBytes) : "\u041f\u043e\u0434\u0433\u043e\u0442\u043e\u0432\u043a\u0430 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438...");
            }
            return;
        }
        LinearLayout content = new LinearLayout(this_);
        content.setOrientation(1);
        content.setPadding(this_.dpToPx(20), this_.dpToPx(10), this_.dpToPx(20), this_.dpToPx(8));
        LinearLayout header = new LinearLayout(this_);
        header.setOrientation(0);
        header.setGravity(16);
        TextView fileNameView = new TextView(this_);
        fileNameView.setText("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430: " + this.fileName);
        fileNameView.setTextSize(15.0f);
        fileNameView.setTextColor(this_.getColor(R.color.text_primary));
        ImageButton cancelBtn = new ImageButton(this_);
        cancelBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancelBtn.setBackgroundColor(0);
        cancelBtn.setContentDescription("Cancel upload");
        // Click handling is delegated to MainActivityClickListener with selector 0.
        cancelBtn.setOnClickListener(new MainActivityClickListener(this_, 0));
        ProgressBar progressBar3 = new ProgressBar(this_, null, 16842872);
        progressBar3.setIndeterminate(totalBytes <= 0);
        // A max of 100 makes the bar's progress a percentage, matching the percent shown in the
        // text.
        progressBar3.setMax(100);
        progressBar3.setProgress(0);
        TextView progressText = new TextView(this_);
        progressText.setTextSize(13.0f);
        progressText.setTextColor(this_.getColor(R.color.text_secondary));
        progressText.setText(totalBytes > 0 ? "0% • " + MainActivity.formatFileSize(0L) + " / " + MainActivity.formatFileSize(totalBytes) : "\u041f\u043e\u0434\u0433\u043e\u0442\u043e\u0432\u043a\u0430 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438...");
        // A zero width with weight 1 gives the file name all the space left beside the cancel
        // button.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0f);
        header.addView(fileNameView, params);
        header.addView(cancelBtn, new LinearLayout.LayoutParams(-2, -2));
        content.addView(header);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, -2);
        params2.topMargin = this_.dpToPx(10);
        content.addView(progressBar3, params2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = this_.dpToPx(8);
        content.addView(progressText, layoutParams);
        AlertDialog.Builder uploadDialogHolder = new AlertDialog.Builder(this_, R.style.Theme_Norlaza_Dialog);
        uploadDialogHolder.setTitle("\u041e\u0442\u043f\u0440\u0430\u0432\u043a\u0430 \u0444\u0430\u0439\u043b\u0430");
        uploadDialogHolder.setView(content);
        // Not cancelable, so back presses and outside taps do not dismiss it while the upload
        // runs.
        uploadDialogHolder.setCancelable(false);
        // Stored before show, so the next run's isShowing check sees this dialog.
        AlertDialog uploadDialog = this_.uploadDialog = uploadDialogHolder.create();
        this_.progressBar = progressBar3;
        this_.errorText = progressText;
        uploadDialog.show();
    }
}
