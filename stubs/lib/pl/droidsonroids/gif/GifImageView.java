// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable): the served library decodes GIFs in a native
// library built for Android only (it needs libjnigraphics, libandroid, liblog), which cannot load on the app's JVM host.
// This one is a plain ImageView: a GIF resource shows its first frame.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
