// Stand-in for cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager (android-auto-scroll-view-pager, not
// served by any registry here): a ViewPager that moves to the next page, wrapping round, every interval while
// auto scroll runs; the scroll duration factor slows the page change animation.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private double scrollDurationFactor = 1;
    private boolean autoScrolling;

    private final Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setScrollDurationFactor(double scrollDurationFactor) {
        this.scrollDurationFactor = scrollDurationFactor;
    }

    public void startAutoScroll() {
        autoScrolling = true;
        removeCallbacks(scrollNext);
        postDelayed(scrollNext, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(scrollNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollNext);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            startAutoScroll();
        }
    }

    /** ViewPager keeps its page change Scroller in the private field mScroller; this one scales its duration. */
    private void setScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, (int) (duration * scrollDurationFactor));
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // the page changes at ViewPager's own speed
        }
    }
}
