// Stand-in for com.google.android.exoplayer2.ui.PlaybackControlView (ExoPlayer 2, not served by any registry here):
// the controls over a player view; show() makes them visible.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlaybackControlView extends FrameLayout {

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
