/*
 * Plays the video at the "url" intent extra in a VideoView with standard media controls, turns on
 * the loading state before handing a VideoPreparedListener to the view, and pauses playback when
 * the screen pauses.
 */
package com.fenrator.android.wagon.activities;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fenrator.android.wagon.R;

public class VideoActivity extends BaseActivity {
    public VideoView videoView;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getScreenTitle() {
        return "Watch";
    }

    @Override
    public final void setupContent() {
        String uri = getIntent().getStringExtra("url");
        videoView = findViewById(R.id.videoView);
        // Uri.parse throws NullPointerException when the intent carries no "url" extra.
        Uri uri1 = Uri.parse(uri);

        videoView.setVideoURI(uri1);

        MediaController mediaController = new MediaController(this);

        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        setLoading(true);

        videoView.setOnPreparedListener(new VideoPreparedListener(this));

    }

    @Override
    public final void onPause() {
        // Pausing before super.onPause stops playback whenever the screen leaves the foreground.
        videoView.pause();
        super.onPause();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }
}
