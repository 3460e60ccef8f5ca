/*
 * Plays a video from a URL passed in the intent extras, with a title, back button, media controls
 * and a progress bar. A blank URL ends the screen with a toast before any views are looked up.
 * Otherwise the URL, progress bar and video view go to a task on a new thread, and error and info
 * listeners are attached to the video view. Playback is paused in onPause and stopped in
 * onDestroy.
 */
package ru.norlaza;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import unnamed.BaseActivity;
import unnamed.StringHelper;
import unnamed.VideoErrorListener;
import unnamed.VideoInfoListener;
import unnamed.MainActivityTask;
import unnamed.ViewClickListener;

public final class VideoPreviewActivity extends BaseActivity {
    public static final int STABLE = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        String str;
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_preview);
        String stringExtra = getIntent().getStringExtra("extra_video_url");
        String str2 = "";
        if (stringExtra == null) {
            stringExtra = "";
        }
        String stringExtra2 = getIntent().getStringExtra("extra_video_name");
        if (stringExtra2 != null) {
            str2 = stringExtra2;
        }
        // Checked before the views are looked up, so a blank link never starts the thread or
        // attaches listeners.
        if (StringHelper.isBlank(stringExtra)) {
            Toast.makeText(this, "Некорректная ссылка на видео", 0).show();
            finish();
            return;
        }
        ImageButton imageButton = (ImageButton) findViewById(R.id.back_button);
        TextView textView = (TextView) findViewById(R.id.video_title);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.video_progress);
        imageButton.setOnClickListener(new ViewClickListener(this, 2));
        if (StringHelper.isBlank(str2)) {
            str = "Видео";
        } else {
            str = str2;
        }
        textView.setText(str);
        MediaController mediaController = new MediaController(this);
        // The controller is anchored to the video view so that its playback controls show over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        progressBar.setVisibility(0);
        // The progress bar is made visible before the task starts, and the listeners set below get
        // the same bar.
        new Thread(new MainActivityTask(this, stringExtra, progressBar, videoView)).start();
        videoView.setOnErrorListener(new VideoErrorListener(progressBar, this));
        videoView.setOnInfoListener(new VideoInfoListener(progressBar));
    }

    /**
     * No field holds the video view, so it is looked up again by id, and stopPlayback ends
     * playback as the screen goes away.
     */
    @Override
    public final void onDestroy() {
        ((VideoView) findViewById(R.id.video_view)).stopPlayback();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        ((VideoView) findViewById(R.id.video_view)).pause();
    }
}
