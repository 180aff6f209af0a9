package com.belvotra.konceptedu.utils;

import android.app.Activity;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * The ExoPlayer of a video screen and the state the screen keeps across releases: the screens read and reset
 * the public fields directly, prepare the player with buildMediaSource once playerNeedsSource is set, and
 * release the player themselves.
 */
public class VideoPlayer {

    /** Told when a player is ready to be given its source (onPlay) and of its playback states. */
    public interface OnPlayerInitializedListener {
        void onPlay();

        void onBuffer();

        void onReady();

        void onLoadError();
    }

    public SimpleExoPlayer player;
    /** Set to null by the screens on release; nothing else uses them. */
    public Object trackSelector;
    public Object eventLogger;
    public long playerPosition;
    public int playerWindow;
    public boolean shouldRestorePosition = false;
    public boolean shouldAutoPlay = true;
    /** True from the creation of a player until the screen has prepared it with a source. */
    public boolean playerNeedsSource;

    private final Activity activity;
    private final SimpleExoPlayerView playerView;
    private OnPlayerInitializedListener listener;

    private final ExoPlayer.EventListener events = new ExoPlayer.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (listener == null) {
                return;
            }
            if (playbackState == ExoPlayer.STATE_BUFFERING) {
                listener.onBuffer();
            } else if (playbackState == ExoPlayer.STATE_READY) {
                listener.onReady();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (listener != null) {
                listener.onLoadError();
            }
        }
    };

    public VideoPlayer(Activity activity, SimpleExoPlayerView playerView) {
        this.activity = activity;
        this.playerView = playerView;
    }

    public void setPlayerListener(OnPlayerInitializedListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the player if there is none (shown in the view, auto play and saved position applied), keeps it in
     * player, and asks the listener to play. Returns the player.
     */
    public SimpleExoPlayer initializePlayer() {
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(activity);
            player.addListener(events);
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            if (shouldRestorePosition) {
                player.seekTo(playerWindow, playerPosition);
            }
            playerNeedsSource = true;
        }
        if (listener != null) {
            listener.onPlay();
        }
        return player;
    }

    public MediaSource buildMediaSource(Uri uri) {
        return new ExtractorMediaSource(uri);
    }
}
