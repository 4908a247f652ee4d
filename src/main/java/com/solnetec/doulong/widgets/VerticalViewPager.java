// ViewPager whose pages are stacked and swiped vertically; reports where each drag starts.
package com.solnetec.doulong.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solnetec.doulong.utils.DLInterface;

public class VerticalViewPager extends ViewPager {

    private DLInterface.ViewPageScrollListener scrollListener;
    private float startY;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Undo the horizontal slide and move each page by its offset along Y instead.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    /** The listener gets (down Y, -1) when a finger goes down and (down Y, current Y) while it moves. */
    public void scrollView(DLInterface.ViewPageScrollListener listener) {
        scrollListener = listener;
    }

    /** Hands the pager an event with X and Y swapped, so a vertical drag is a horizontal one to it. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    private void report(MotionEvent ev) {
        if (scrollListener == null) return;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            scrollListener.scrollBottom(startY, -1);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollListener.scrollBottom(startY, ev.getY());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        report(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return handled;
    }
}
