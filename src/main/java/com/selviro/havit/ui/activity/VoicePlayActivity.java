/*
 * Plays the video whose URI arrives in the "type" extra, using a VideoView with a MediaController
 * anchored to it. Playback starts once the video is prepared and restarts on completion, so it
 * loops. The lifecycle methods pause on onPause, resume on onResume and release playback on
 * onDestroy.
 */
package com.selviro.havit.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;

public final class VoicePlayActivity extends AppActivity {

    private VideoView videoView;
    private MediaController mediaController;

    public VoicePlayActivity() {
    }

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, VoicePlayActivity.class);
        // The "type" extra carries a URI string, which initData parses with Uri.parse.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_play_activity;
    }

    @Override
    protected void initView() {
        videoView = findViewById(R.id.viewView);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
    }

    @Override
    protected void initData() {
        String type = getString("type");
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(type));
        videoView.setOnPreparedListener(mediaPlayer -> videoView.start());
        // Starting again on completion makes the video loop until the screen is left.
        videoView.setOnCompletionListener(mediaPlayer -> videoView.start());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses if playing, so a video not yet prepared is left alone.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {

            videoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {

            // Releases the player when the screen is destroyed.
            videoView.stopPlayback();
        }
    }
}
