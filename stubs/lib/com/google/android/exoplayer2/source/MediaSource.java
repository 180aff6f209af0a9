// Stand-in for com.google.android.exoplayer2.source.MediaSource (ExoPlayer 2, not served by any registry here).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
