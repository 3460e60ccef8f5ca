/*
 * Shows a PDF as a vertical list of page images. onCreate reads the URL and display name from
 * intent extras, sets the title, shows the progress bar and hands the URL to a task on a new
 * thread; a blank URL closes the screen with a toast instead. renderPages turns a local file into
 * one bitmap per page, each scaled to the screen width, and closes the renderer and file
 * descriptor whether rendering succeeds or throws.
 */
package ru.norlaza;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.Checks;
import unnamed.StringHelper;
import unnamed.DispatchRunnable;
import unnamed.ViewClickListener;

public final class PdfPreviewActivity extends BaseActivity {
    public static final int STABLE = 0;
    /**
     * Set in onCreate from the layout, then null-checked before use and reported as uninitialised
     * if absent.
     */
    public RecyclerView recycler;
    public ProgressBar progress;

    @Override
    public final void onCreate(Bundle bundle) {
        String str;
        super.onCreate(bundle);
        setContentView(R.layout.activity_pdf_preview);
        View findViewById = findViewById(R.id.pdf_recycler);
        this.recycler = (RecyclerView) findViewById;
        View findViewById2 = findViewById(R.id.pdf_progress);
        this.progress = (ProgressBar) findViewById2;
        ((ImageButton) findViewById(R.id.back_button)).setOnClickListener(new ViewClickListener(this, 1));
        TextView textView = (TextView) findViewById(R.id.pdf_title);
        // Missing extras become empty strings, so the blank checks below also cover a missing
        // value.
        String stringExtra = getIntent().getStringExtra("extra_pdf_url");
        String str2 = "";
        if (stringExtra == null) {
            stringExtra = "";
        }
        String stringExtra2 = getIntent().getStringExtra("extra_pdf_name");
        if (stringExtra2 != null) {
            str2 = stringExtra2;
        }
        if (StringHelper.isBlank(str2)) {
            str = "PDF документ";
        } else {
            str = str2;
        }
        textView.setText(str);
        // A blank URL ends the activity before the list is set up or any thread starts.
        if (StringHelper.isBlank(stringExtra)) {
            Toast.makeText(this, "Некорректная ссылка на PDF", 0).show();
            finish();
            return;
        }
        RecyclerView recyclerView = this.recycler;
        if (recyclerView == null) {
            Checks.throwUninitialized("recycler");
            throw null;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ProgressBar progressBar = this.progress;
        if (progressBar != null) {
            progressBar.setVisibility(0);
            // The URL is handed to a task on a new thread only after the progress bar is visible.
            new Thread(new DispatchRunnable(this, 17, stringExtra)).start();
        } else {
            Checks.throwUninitialized("progress");
            throw null;
        }
    }

    /**
     * Every page is rendered up front and all the bitmaps are held in the returned list. At
     * ARGB_8888 each pixel takes 4 bytes, so a 1080×1397 page takes about 6 MB. A document with no
     * pages returns an empty list.
     */
    public final ArrayList<Bitmap> renderPages(File file) throws IOException {
        ArrayList<Bitmap> arrayList = new ArrayList<>();
        PdfRenderer pdfRenderer = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // 268435456 opens the file read-only
            parcelFileDescriptor = ParcelFileDescriptor.open(file, 268435456);
            pdfRenderer = new PdfRenderer(parcelFileDescriptor);
            int i = getResources().getDisplayMetrics().widthPixels;
            int pageCount = pdfRenderer.getPageCount();
            for (int i2 = 0; i2 < pageCount; i2++) {
                PdfRenderer.Page openPage = pdfRenderer.openPage(i2);
                // The scale factor maps page width to screen width, with the width floored at 1 so
                // the division cannot be by zero. For example, a 1080 px screen and a 612×792 page
                // give 1080/612 ≈ 1.765, so the bitmap is 1080×1397, with 792×1.765 truncated.
                float f = i;
                int width = openPage.getWidth();
                if (width < 1) {
                    width = 1;
                }
                float f2 = f / width;
                int width2 = (int) (openPage.getWidth() * f2);
                // Truncation to int can give 0 for tiny pages, and createBitmap rejects zero
                // sizes, so both sides are clamped to at least 1.
                if (width2 < 1) {
                    width2 = 1;
                }
                int height = (int) (openPage.getHeight() * f2);
                if (height < 1) {
                    height = 1;
                }
                Bitmap createBitmap = Bitmap.createBitmap(width2, height, Bitmap.Config.ARGB_8888);
                // As an ARGB int, -1 is opaque white, so areas the page does not draw on come out
                // white instead of transparent.
                createBitmap.eraseColor(-1);
                try {
                    openPage.render(createBitmap, null, null, 1);
                } finally {
                    // PdfRenderer allows only one open page at a time, so each page must close
                    // before the next openPage, and before the renderer closes when render throws.
                    openPage.close();
                }
                arrayList.add(createBitmap);
            }
        } catch (Exception e) {
            // On failure the renderer is closed before the descriptor it reads from, and then the
            // exception is rethrown to the caller.
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
            throw e;
        } catch (Throwable t) {
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
            throw t;
        }
        // The success path closes in the same order as the failure path.
        pdfRenderer.close();
        if (parcelFileDescriptor != null) {
            parcelFileDescriptor.close();
            return arrayList;
        }
        return arrayList;
    }
}
