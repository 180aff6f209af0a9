// Stand-in for com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer 2, not served by any registry here): a
// player that decodes and renders nothing. It keeps the play state and the position, which advances with the clock
// while it is ready and set to play. prepare() buffers and then becomes ready (one main-thread turn later); a
// source whose URI has no scheme cannot be loaded and is reported to the listeners as an error. Listener calls
// arrive on the thread that created the player.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private Timeline timeline;
    private int windowIndex;
    private long positionMs;
    private long positionSetAt;
    private int generation;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            positionMs = getCurrentPosition();
            positionSetAt = SystemClock.elapsedRealtime();
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition) {
        final int prepared = ++generation;
        positionMs = resetPosition ? 0 : getCurrentPosition();
        positionSetAt = SystemClock.elapsedRealtime();
        if (resetPosition) {
            windowIndex = 0;
        }
        playbackState = STATE_BUFFERING;
        notifyState();
        if (!(mediaSource instanceof ExtractorMediaSource) || ((ExtractorMediaSource) mediaSource).getUri() == null
                || ((ExtractorMediaSource) mediaSource).getUri().getScheme() == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (prepared == generation) {
                        setState(STATE_IDLE);
                        ExoPlaybackException error = new ExoPlaybackException("Source can't be loaded");
                        for (EventListener listener : listeners) {
                            listener.onPlayerError(error);
                        }
                    }
                }
            });
            return;
        }
        timeline = new Timeline() {
            @Override
            public Window getWindow(int index, Window window) {
                // Every window here is seekable and not dynamic, whatever the source; ExoPlayer
                // takes these from the loaded media.
                window.isSeekable = true;
                window.isDynamic = false;
                return window;
            }
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared == generation) {
                    setState(STATE_READY);
                }
            }
        });
    }

    /**
     * Unlike ExoPlayer, which reports a seek to its listeners, this stub only moves the position,
     * and it does not check the window index against the timeline.
     */
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = Math.max(0, positionMs);
        this.positionSetAt = SystemClock.elapsedRealtime();
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /**
     * The position grows with the clock without bound: this stub has no duration and never ends,
     * while ExoPlayer stops at the end of the media.
     */
    public long getCurrentPosition() {
        if (playWhenReady && playbackState == STATE_READY) {
            return positionMs + SystemClock.elapsedRealtime() - positionSetAt;
        }
        return positionMs;
    }

    public void release() {
        generation++;
        positionMs = getCurrentPosition();
        playbackState = STATE_IDLE;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void setState(int state) {
        positionMs = getCurrentPosition();
        positionSetAt = SystemClock.elapsedRealtime();
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
