/*
 * Lays out one page per adapter item, each the full size of the view and placed side by side, and
 * moves between them by scrolling the view horizontally. The adapter's views are rebuilt whenever
 * its data changes. While dragging, the view follows the finger; on release, it snaps to the
 * current, next or previous page through scrollToPage, which also tells the listener.
 */
package com.ralrorix.framework.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Shows an adapter's views as pages side by side, one page at a time. A horizontal swipe of a
 * third of the width or more moves to the next or the previous page.
 */
public class PagedView extends ViewGroup {

    private BaseAdapter mAdapter;
    private OnPagedViewChangeListener mListener;
    /**
     * Index of the page shown; after layout and after each snap, the scroll offset is this times
     * the width.
     */
    private int mCurrentPage = 0;
    private float mStartX;
    private int mStartScrollX;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter must not be null; the old one is unregistered first so it no longer triggers
     * rebuilds here.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        mCurrentPage = 0;
        populate();
    }

    public void setOnPageChangeListener(OnPagedViewChangeListener listener) {
        mListener = listener;
    }

    private void populate() {
        removeAllViews();
        // getView gets no convertView, so every data change builds each page's view anew.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            addView(mAdapter.getView(i, null, this));
        }
        requestLayout();
    }

    /**
     * Moves to a page; a page outside the adapter's range goes to the nearest one. The listener
     * hears of the change when the page is another one.
     */
    public void scrollToPage(int page) {
        int previousPage = mCurrentPage;
        // Clamped to the existing pages; with no pages, min gives -1 and max lifts it to 0.
        mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        scrollTo(mCurrentPage * getWidth(), 0);
        if (mCurrentPage != previousPage && mListener != null) {
            mListener.onPageChanged(this, previousPage, mCurrentPage);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
        }
        // Keeps the current page in view when the size changes, since its offset depends on the
        // width.
        scrollTo(mCurrentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mStartX = event.getX();
            // The start is recorded here as well, because once this view intercepts, onTouchEvent
            // never sees the ACTION_DOWN of that gesture.
            mStartScrollX = getScrollX();
            return false;
        }
        // Takes the gesture over once the finger has moved more than 10 pixels sideways, leaving
        // taps and small moves to the pages' children.
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mStartX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Positive when the finger moves left, which scrolls toward later pages.
        float distance = mStartX - event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mStartX = event.getX();
            mStartScrollX = getScrollX();
            if (mListener != null) {
                mListener.onStartTracking(this);
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            scrollTo(mStartScrollX + (int) distance, 0);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mListener != null) {
                mListener.onStopTracking(this);
            }
            int page = mCurrentPage;
            // A drag of a third of the width or more changes the page. For example, with width 900
            // a left drag of 350 passes 300 and goes to the next page, while a drag of 250 snaps
            // back.
            if (Math.abs(distance) >= getWidth() / 3f) {
                page += distance > 0 ? 1 : -1;
            }
            scrollToPage(page);
            return true;
        default:
            return true;
        }
    }

    public interface OnPagedViewChangeListener {
        void onPageChanged(PagedView pagedView, int previousPage, int newPage);

        void onStartTracking(PagedView pagedView);

        void onStopTracking(PagedView pagedView);
    }
}
