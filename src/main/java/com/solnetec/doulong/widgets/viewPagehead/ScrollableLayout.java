// Vertical layout whose first child is a header that a drag scrolls away before the current inner list scrolls.
package com.solnetec.doulong.widgets.viewPagehead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Scrolls itself vertically by up to maxY() to hide the first child, intercepting vertical drags
 * that should move the header and leaving the rest to the children.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper helper = new ScrollableHelper();
    private final int touchSlop;
    private int scrollMax = Integer.MAX_VALUE;
    private float downX;
    private float downY;
    private float lastY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public int getHeadHeight() {
        View head = getChildAt(0);
        return head == null ? 0 : head.getMeasuredHeight();
    }

    /** Farthest the header may scroll away (never more than its height). */
    public void setScrollMax(int scrollMax) {
        this.scrollMax = scrollMax;
    }

    /**
     * The scroll limit is the smaller of scrollMax and the header height, never below 0: a 300 px
     * header with scrollMax 200 gives 200.
     */
    private int maxY() {
        return Math.max(0, Math.min(scrollMax, getHeadHeight()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildAt(0);
        if (head != null) {
            // The header is measured first because getHeadHeight below needs its height.
            measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        }
        // The content below the header fills the view once the header has scrolled away.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + getHeadHeight(), MeasureSpec.EXACTLY));
        // Children are laid out in the given height plus the header's, while the view reports only
        // the given height, so the extra part comes into view as the header scrolls away.
        setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy from onTouchEvent, ends up clamped to 0..maxY().
        super.scrollTo(x, Math.max(0, Math.min(y, maxY())));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // Up drags are taken while the header is not fully hidden, down drags only
                    // while it is partly hidden and the list is at its top: with slop 16, a touch
                    // down at 500 that moves to 480 gives dy -20, and with scrollY 0 under maxY
                    // 300 the drag is taken.
                    boolean hideHeader = dy < 0 && getScrollY() < maxY();
                    boolean showHeader = dy > 0 && getScrollY() > 0 && helper.isTop();
                    if (hideHeader || showHeader) {
                        // Scrolling then starts from this point, so the distance already moved
                        // through the slop does not make the header jump.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastY - ev.getY());
                scrollBy(0, dy);
                // Subtracting only the whole pixels used carries the fraction over: lastY 480 and
                // y 470.6 give dy 9 and lastY 471.
                lastY -= dy;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
