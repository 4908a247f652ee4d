// Stand-in for SmartRefreshLayout (pull-to-refresh library): a ClassicsHeader above one content view, pull down to refresh, pull up at the end to load more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private final int touchSlop;
    private ClassicsHeader header;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pullDirection;
    private float downY;
    /** Distance the content is moved down (positive) or up (negative). */
    private float offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof ClassicsHeader) {
                header = (ClassicsHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) {
            header = new ClassicsHeader(getContext());
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int headerHeight = header.getLayoutParams().height;
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), headerHeight >= 0
                ? MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        header.layout(0, -header.getMeasuredHeight(), r - l, 0);
        if (content != null) {
            content.layout(0, 0, r - l, b - t);
        }
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev) && pullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return true;
    }

    /** Tracks one gesture; returns true once it has become a pull of this layout. */
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pullDirection == 0) {
                    if (Math.abs(dy) <= touchSlop || refreshing || loading) {
                        return false;
                    }
                    if (dy > 0 && !canScroll(content, -1)) {
                        pullDirection = 1;
                    } else if (dy < 0 && !noMoreData && loadMoreListener != null && !canScroll(content, 1)) {
                        pullDirection = -1;
                    } else {
                        return false;
                    }
                    downY = ev.getY();
                    if (animator != null) {
                        animator.cancel();
                    }
                    return true;
                }
                offset = pullDirection > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
                applyOffset();
                if (pullDirection > 0) {
                    header.setPulling(offset >= header.getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDirection > 0 && offset >= header.getHeight() && header.getHeight() > 0) {
                    startRefresh();
                } else if (pullDirection < 0 && offset <= -header.getHeight() && header.getHeight() > 0) {
                    // The library holds a load-more footer open while loading; this stub has no
                    // footer at all, so pulling up shows nothing, the content springs straight
                    // back and only onLoadMore runs.
                    loading = true;
                    animateTo(0);
                    loadMoreListener.onLoadMore(this);
                } else if (pullDirection != 0) {
                    animateTo(0);
                }
                pullDirection = 0;
                return false;
            default:
                return pullDirection != 0;
        }
    }

    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startRefresh() {
        refreshing = true;
        noMoreData = false;
        header.setRefreshing(true);
        // Posted so that a refresh started before the first layout still opens to the measured header height.
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshing) {
                    animateTo(header.getHeight());
                }
            }
        });
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }

    private void applyOffset() {
        if (content != null) {
            content.setTranslationY(offset);
        }
        int height = header.getHeight();
        if (header.getSpinnerStyle() == SpinnerStyle.Scale && height > 0) {
            header.setTranslationY(height);
            header.setPivotY(0);
            header.setScaleY(Math.max(0, Math.min(1, offset / height)));
        } else {
            header.setTranslationY(Math.max(0, offset));
            header.setScaleY(1);
        }
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            header.setRefreshing(false);
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // Only the flag is cleared here; in the library this call also closes the load-more
        // footer, which this stub never shows.
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        // The library's footer would switch to a no-more-data state here; in this stub the flag
        // only blocks later pull-ups until startRefresh clears it.
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return header;
    }
}
