/*
 * Hands the url to a VideoView with an attached MediaController and starts playback as soon as the
 * player is prepared. The spinner is hidden on either preparation or error. Playback pauses when
 * the screen pauses and is not resumed automatically.
 */
package com.peldanix.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.peldanix.R;
import com.peldanix.base.BaseFragment;

/**
 * Plays the video at the "file" argument (a url) with the standard media controls. A spinner shows
 * until the video is ready.
 */
public class VideoViewFragment extends BaseFragment {

    private VideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_view, container, false);
        videoView = view.findViewById(R.id.videoView);
        final ProgressBar progressBar = view.findViewById(R.id.videoProgressBar);
        MediaController mediaController = new MediaController(getActivity());
        // Anchored to the video so the controls appear over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The spinner is a final local because the listener runs long after this method
                // returns.
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets VideoView report the error to the user itself.
                return false;
            }
        });
        if (getArguments() != null) {
            // The url is set only when arguments exist; otherwise nothing plays.
            videoView.setVideoURI(Uri.parse(getArguments().getString("file")));
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getHomeActivity().toolbar.setTitle(getString(R.string.video));
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }
}
