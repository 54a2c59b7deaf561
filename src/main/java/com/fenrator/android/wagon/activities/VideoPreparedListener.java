/*
 * Starts playback once the media player reports the video is prepared, after clearing the
 * activity's loading state.
 */
package com.fenrator.android.wagon.activities;

import android.media.MediaPlayer;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoActivity activity;
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        int i = VideoActivity.DEFAULT_INDEX;

        VideoActivity videoActivity = this.activity;
        videoActivity.setLoading(false);
        videoActivity.videoView.start();
    }

    public VideoPreparedListener(VideoActivity videoActivity) {
        this.activity = videoActivity;
    }
}
