// Stand-in for com.wang.avi.AVLoadingIndicatorView (AVLoadingIndicatorView library, not served by any registry here):
// a progress view drawing three pulsing dots. As in the library, show() makes it visible after a short delay
// (a quick load shows nothing) and hide() hides it at once, cancelling a pending show.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private static final long SHOW_DELAY_MS = 500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable delayedShow = new Runnable() {
        @Override
        public void run() {
            setVisibility(VISIBLE);
        }
    };

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#1565C0"));
    }

    public void show() {
        removeCallbacks(delayedShow);
        postDelayed(delayedShow, SHOW_DELAY_MS);
    }

    public void hide() {
        removeCallbacks(delayedShow);
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float radius = Math.min(w / 8, h / 2);
        long phase = SystemClock.uptimeMillis() % 900;
        for (int i = 0; i < 3; i++) {
            float scale = (phase / 300 == i) ? 1f : 0.6f;
            canvas.drawCircle(w / 2 + (i - 1) * radius * 2.5f, h / 2, radius * scale, paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(100);
        }
    }
}
