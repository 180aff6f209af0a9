// Stand-in for com.google.android.exoplayer2.Timeline (ExoPlayer 2, not served by any registry here): the windows of
// what a player has been prepared with.
package com.google.android.exoplayer2;

public abstract class Timeline {

    public abstract Window getWindow(int windowIndex, Window window);

    public static final class Window {
        public boolean isSeekable;
        public boolean isDynamic;
    }
}
