// Stand-in for com.google.android.exoplayer2.util.Util (ExoPlayer 2, not served by any registry here).
package com.google.android.exoplayer2.util;

import android.os.Build;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }
}
