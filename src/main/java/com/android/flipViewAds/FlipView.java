package com.android.flipViewAds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.pelvavex.photosuit.flip.OverFlipMode;

/**
 * Shows one adapter page at a time and turns to another page with a flip about the horizontal
 * axis. A click on the view reports the page being shown.
 */
public class FlipView extends FrameLayout {

    /** Told about a click on the view, with the position of the page then shown. */
    public interface OnFlipClickListener {
        void onClick(View v, int position);
    }

    private static final long HALF_FLIP_MS = 200;
    private ListAdapter adapter;
    private View pageView;
    private View spareView;
    private ValueAnimator flip;
    private int currentPage;
    private boolean peakNext;
    private OverFlipMode overFlipMode = OverFlipMode.GLOW;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage(Math.min(currentPage, Math.max(0, getPageCount() - 1)), false);
        }
    };

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        if (flip != null) {
            flip.end();
        }
        adapter = newAdapter;
        removeAllViews();
        pageView = null;
        spareView = null;
        currentPage = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        showPage(0, false);
        if (peakNext && getPageCount() > 1) {
            nudge();
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public int getPageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Flips to page, clamped to the pages there are; a page past either end bounces instead. */
    public void smoothFlipTo(int page) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        int target = Math.max(0, Math.min(page, count - 1));
        if (target != page && overFlipMode == OverFlipMode.RUBBER_BAND) {
            nudge();
        }
        if (target != currentPage) {
            showPage(target, true);
        }
    }

    /** When on, the first page tilts briefly to hint that more pages follow. */
    public void peakNext(boolean peak) {
        peakNext = peak;
        if (peak && getPageCount() > 1) {
            nudge();
        }
    }

    public void setOverFlipMode(OverFlipMode mode) {
        overFlipMode = mode;
    }

    public void setOnClickListener(final OnFlipClickListener listener) {
        if (listener == null) {
            super.setOnClickListener(null);
            return;
        }
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, currentPage);
            }
        });
    }

    private void showPage(int page, boolean animate) {
        if (flip != null) {
            flip.end();
        }
        if (page >= getPageCount()) {
            return;
        }
        final View old = pageView;
        final View next = adapter.getView(page, animate ? spareView : old, this);
        spareView = null;
        currentPage = page;
        pageView = next;
        if (next.getParent() == null) {
            next.setCameraDistance(8000 * getResources().getDisplayMetrics().density);
            addView(next, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (old == null || old == next) {
            return;
        }
        if (!animate) {
            dropPage(old);
            return;
        }
        // The old page turns away to edge-on, then the new one turns in from the other side.
        next.setRotationX(-90f);
        flip = ValueAnimator.ofFloat(0f, 180f).setDuration(2 * HALF_FLIP_MS);
        flip.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float degrees = (Float) animation.getAnimatedValue();
                old.setRotationX(Math.min(degrees, 90f));
                next.setRotationX(Math.max(degrees - 180f, -90f));
            }
        });
        flip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flip = null;
                next.setRotationX(0f);
                dropPage(old);
            }
        });
        flip.start();
    }

    private void dropPage(View old) {
        old.setRotationX(0f);
        removeView(old);
        spareView = old;
    }

    private void nudge() {
        if (pageView == null || flip != null) {
            return;
        }
        final View view = pageView;
        view.animate().rotationX(15f).setDuration(HALF_FLIP_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().rotationX(0f).setDuration(HALF_FLIP_MS);
            }
        });
    }
}
