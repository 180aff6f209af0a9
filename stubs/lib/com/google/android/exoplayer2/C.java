// Stand-in for com.google.android.exoplayer2.C (ExoPlayer 2, not served by any registry here): the constant used.
package com.google.android.exoplayer2;

public final class C {

    /** A time or position that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
