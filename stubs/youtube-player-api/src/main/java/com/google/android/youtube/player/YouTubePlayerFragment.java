// Stand-in for the YouTube Android Player API (see README.md). It plays nothing: its view stands
// in for the video surface, a dark box with one line that says what the player holds.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private static final String VIDEO_ID = "video_id";

    private TextView surface;
    private boolean restored;
    private String videoId;
    private boolean playing;
    private int fullscreenFlags;

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void setFullscreenControlFlags(int flags) {
            fullscreenFlags = flags;
            show();
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
            fullscreenFlags |= flag;
            show();
        }

        @Override
        public void loadVideo(String id) {
            videoId = id;
            playing = true;
            show();
        }

        @Override
        public void play() {
            playing = videoId != null;
            show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back from saved state, the player keeps the video it held, paused until play().
        if (savedInstanceState != null) {
            restored = true;
            videoId = savedInstanceState.getString(VIDEO_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surface = new TextView(inflater.getContext());
        surface.setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        surface.setTextColor(Color.WHITE);
        surface.setGravity(Gravity.CENTER);
        surface.setMinHeight((int) (200 * inflater.getContext().getResources().getDisplayMetrics().density));
        show();
        return surface;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(VIDEO_ID, videoId);
    }

    /** Sets the player up and answers the listener after this call returns, as setup is asynchronous. */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerFragment.this, player, restored);
            }
        });
    }

    private void show() {
        if (surface == null) {
            return;
        }
        if (videoId == null) {
            surface.setText("No video loaded");
        } else {
            surface.setText("Video " + videoId + (playing ? " playing" : " paused")
                    + ", full-screen flags " + fullscreenFlags);
        }
    }
}
