// Stand-in for the YouTube Android Player API (see README.md): only the members the apps call.
package com.google.android.youtube.player;

/**
 * The player that a {@link Provider} hands to its listener once it is set up.
 */
public interface YouTubePlayer {

    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

    /** Replaces all full-screen control flags. */
    void setFullscreenControlFlags(int flags);

    /** Adds one full-screen control flag to those set. */
    void addFullscreenControlFlag(int flag);

    /** Loads the video with this id and starts playing it. */
    void loadVideo(String videoId);

    /** Plays the video that the player holds. */
    void play();

    /** What sets up a player: here the fragment. */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean restored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
