// Stand-in for com.google.android.exoplayer2.ExoPlaybackException (ExoPlayer 2, not served by any registry here):
// a failure reported to ExoPlayer.EventListener.onPlayerError.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }
}
