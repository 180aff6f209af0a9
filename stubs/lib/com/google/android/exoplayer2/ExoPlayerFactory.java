// Stand-in for com.google.android.exoplayer2.ExoPlayerFactory (ExoPlayer 2, not served by any registry here).
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer();
    }
}
