// Stand-in for com.google.android.exoplayer2.ExoPlayer (ExoPlayer 2, not served by any registry here): the playback
// states and the listener that a player reports them to.
package com.google.android.exoplayer2;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }
}
