package com.android.hlistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A horizontal list: one child per adapter item, laid out left to right and scrolled sideways.
 * The item views are rebuilt from the adapter whenever it reports a change.
 */
public class HListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillFromAdapter();
        }

        @Override
        public void onInvalidated() {
            fillFromAdapter();
        }
    };
    private OverScroller scroller;
    private VelocityTracker velocity;
    private int touchSlop, minFling, maxFling, contentWidth;
    private float downX, lastX;
    private boolean dragging;
    private int pendingPosition = -1, pendingBound = -1;

    public HListView(Context context) {
        super(context);
        init(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        removeAllViews();
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillFromAdapter();
    }

    /** Asks the adapter for every item view again, handing back the current one to reuse. */
    private void fillFromAdapter() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = adapter.getView(i, old, this);
            LayoutParams lp = view.getLayoutParams();
            if (lp != null && !checkLayoutParams(lp)) {
                view.setLayoutParams(generateLayoutParams(lp));
            }
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
        }
        while (getChildCount() > count) {
            removeViewAt(count);
        }
        requestLayout();
        invalidate();
    }

    /** Scrolls until the item at position is fully shown. */
    public void smoothScrollToPosition(int position) {
        smoothScrollToPosition(position, -1);
    }

    /** Scrolls until position is shown, also showing boundPosition when both fit. */
    public void smoothScrollToPosition(int position, int boundPosition) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        pendingPosition = position;
        pendingBound = boundPosition;
        if (!isLayoutRequested() && getWidth() > 0) {
            startPendingScroll();
        }
    }

    private void startPendingScroll() {
        int x = reveal(getChildAt(pendingPosition), getScrollX());
        if (pendingBound >= 0 && pendingBound < getChildCount() && pendingBound != pendingPosition) {
            int withBound = reveal(getChildAt(pendingBound), x);
            if (reveal(getChildAt(pendingPosition), withBound) == withBound) {
                x = withBound;
            }
        }
        pendingPosition = -1;
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, clamp(x) - getScrollX(), 0);
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    /** The scroll offset nearest to x at which the child lies inside the padded viewport. */
    private int reveal(View child, int x) {
        if (child.getLeft() - getPaddingLeft() < x) {
            return child.getLeft() - getPaddingLeft();
        }
        int right = child.getRight() + getPaddingRight() - getWidth();
        return right > x ? right : x;
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, contentWidth - getWidth()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padV = getPaddingTop() + getPaddingBottom();
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth,
                    getChildMeasureSpec(heightMeasureSpec, padV + lp.topMargin + lp.bottomMargin, lp.height));
            width += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + padV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            x += lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + lp.rightMargin;
        }
        contentWidth = x + getPaddingRight();
        scrollTo(clamp(getScrollX()), 0);
        if (pendingPosition >= 0 && pendingPosition < getChildCount()) {
            startPendingScroll();
        }
    }

    /** Steps a smooth scroll or fling one frame at a time. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(clamp(scroller.getCurrX()), 0);
                postOnAnimation(this);
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /** A drag scrolls, a fling keeps scrolling, and a tap reports the item under the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                if (dragging) {
                    scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocity.computeCurrentVelocity(1000, maxFling);
                    int vx = (int) velocity.getXVelocity();
                    if (Math.abs(vx) > minFling) {
                        scroller.fling(getScrollX(), 0, -vx, 0, 0, Math.max(0, contentWidth - getWidth()), 0, 0);
                        removeCallbacks(scrollStep);
                        postOnAnimation(scrollStep);
                    }
                } else {
                    tapAt(ev.getX() + getScrollX());
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocity.recycle();
                velocity = null;
                break;
        }
        return true;
    }

    private void tapAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()) {
                performItemClick(child, i, adapter == null ? i : adapter.getItemId(i));
                return;
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }
}
