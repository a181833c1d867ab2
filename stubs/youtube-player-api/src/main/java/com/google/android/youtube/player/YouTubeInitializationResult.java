// Stand-in for the YouTube Android Player API (see README.md): the stand-in never fails to set
// up, so no result is ever handed on.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
