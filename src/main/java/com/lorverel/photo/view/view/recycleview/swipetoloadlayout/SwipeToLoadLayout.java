/*
 * Wraps a scrolling child and turns an upward pull past its end into a load-more request.
 * onInterceptTouchEvent takes over the gesture once canPullUp holds and the finger has moved up
 * beyond the touch slop. onTouchEvent then shifts the child up by half the pull, capped at
 * triggerDistance, and on release past triggerDistance calls setLoadingMore(true). setLoadingMore
 * is the one place that shows or hides the footer and calls the listener, and canPullUp refuses
 * while a load is running.
 */
package com.lorverel.photo.view.view.recycleview.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorverel.photo.R;

/**
 * 包着id为swipe_target的列表：列表到底后继续上拉并松手，就加载更多。
 * A footer shows while loading until the caller sets loading more back to false.
 */
public class SwipeToLoadLayout extends FrameLayout {

    private View target;
    private TextView footer;
    private SwipeLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore = false;
    /**
     * Distance the finger must move before a drag counts, taken from the platform's scaled touch
     * slop.
     */
    private final int touchSlop;
    /**
     * 48 dp in pixels. It is the release threshold, the largest offset the child is moved by, and,
     * quartered, the footer's padding.
     */
    private final int triggerDistance;
    private float downY;
    /**
     * Finger travel upward since ACTION_DOWN, never negative.
     */
    private float pulled;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = findViewById(R.id.swipe_target);
        // Falls back to the first child. The footer is added only after this, so it cannot be
        // chosen here.
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        footer = new TextView(getContext());
        footer.setText("正在加载...");
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, triggerDistance / 4, 0, triggerDistance / 4);
        footer.setVisibility(GONE);
        // Added last, so it draws above the target at the layout's bottom.
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnLoadMoreListener(SwipeLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * 没有下拉刷新：调用的页面都把它关掉了，这里不做事
     */
    public void setRefreshEnabled(boolean enabled) {
    }

    /**
     * true shows the footer and asks the listener for more; false hides the footer.
     */
    public void setLoadingMore(boolean loading) {
        if (loading && !loadMoreEnabled) {
            return;
        }
        // Only a false-to-true change calls the listener, so a second true while loading does not
        // request again.
        boolean start = loading && !loadingMore;
        loadingMore = loading;
        if (footer != null) {
            footer.setVisibility(loading ? VISIBLE : GONE);
        }
        if (start && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    private boolean canPullUp() {
        // canScrollVertically(1) being false means the target cannot scroll further down, so its
        // end is showing.
        return loadMoreEnabled && !loadingMore && loadMoreListener != null
                && target != null && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // 列表已经到底还在往上拉，由这里接管
                if (canPullUp() && downY - ev.getY() > touchSlop) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // If no child took the down event, the layout keeps the gesture only when a pull
                // can start.
                return canPullUp();
            case MotionEvent.ACTION_MOVE:
                pulled = Math.max(0, downY - ev.getY());
                // Moves the target by half the finger travel, capped. With triggerDistance 144 px,
                // a 200 px pull moves the target up 100 px.
                target.setTranslationY(-Math.min(pulled / 2, triggerDistance));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                target.setTranslationY(0);
                // Cancel only snaps back. A load needs ACTION_UP with travel beyond
                // triggerDistance, for example 200 px against 144.
                if (pulled > triggerDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setLoadingMore(true);
                }
                pulled = 0;
                break;
        }
        return true;
    }
}
