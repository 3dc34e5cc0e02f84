/*
 * Turns a downward drag at the top of the list into a pull-to-refresh gesture.
 * onInterceptTouchEvent records where a touch starts when the list is at its top and no refresh is
 * running, and takes the gesture from the list once it moves down. onTouchEvent then maps the
 * distance pulled to a state, and setState shows the header, image, progress and text for that
 * state. mStartY holds the start of the tracked pull, or -1 for none, and mState holds the current
 * state. The listener hears only of the move into REFRESHING, and the owner ends it with
 * onRefreshComplete.
 */
package com.ralrorix.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrorix.niurenku.R;

/**
 * A ListView with a header that shows while the list is pulled down from its top. Released far
 * enough, the header stays on in the refreshing state until onRefreshComplete. Its children come
 * from the layout: the header (pull_to_refresh_view_layout_refresh_view, with its image, progress
 * and text) and the list (pull_to_refresh_view_layout_list).
 */
public class PullToRefreshListView extends LinearLayout {

    /**
     * Header states: DONE hides the header, PULL_TO_REFRESH and RELEASE_TO_REFRESH show it while
     * dragging, and REFRESHING keeps it with the progress bar after release.
     */
    public static final int DONE = 0;
    public static final int PULL_TO_REFRESH = 1;
    public static final int RELEASE_TO_REFRESH = 2;
    public static final int REFRESHING = 3;
    /** How far, in pixels, the list must be pulled before a release refreshes it. */
    private static final int RELEASE_DISTANCE = 80;

    private View mRefreshView;
    private ImageView mImage;
    private ProgressBar mProgress;
    private TextView mText;
    private ListView mList;
    private OnChangeStateListener mListener;
    private int mState = DONE;
    /**
     * Y of the touch down that began a tracked pull; -1 means no pull is tracked, and onTouchEvent
     * then passes every event on.
     */
    private float mStartY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRefreshView = findViewById(R.id.pull_to_refresh_view_layout_refresh_view);
        mImage = (ImageView) findViewById(R.id.pull_to_refresh_view_layout_image);
        mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_view_layout_progress);
        mText = (TextView) findViewById(R.id.pull_to_refresh_view_layout_text);
        mList = (ListView) findViewById(R.id.pull_to_refresh_view_layout_list);
        // Needs the views found above, since setState uses all of them; the header starts hidden.
        setState(DONE);
    }

    public ListView getList() {
        return mList;
    }

    public void setOnChangeStateListener(OnChangeStateListener listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh and hides the header; harmless when no refresh is going on.
     */
    public void onRefreshComplete() {
        setState(DONE);
    }

    /**
     * True when the first row is shown from its top edge; an empty list counts as being at its
     * top.
     */
    private boolean isListAtTop() {
        return mList.getFirstVisiblePosition() == 0
                && (mList.getChildCount() == 0 || mList.getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A pull is tracked only from a touch that starts with the list at its top and no
            // refresh under way; otherwise -1 leaves the list to scroll as usual.
            mStartY = mState != REFRESHING && isListAtTop() ? event.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            // Only a downward pull that starts at the top of the list is taken from the list.
            return mStartY >= 0 && event.getY() > mStartY;
        default:
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mStartY < 0) {
            return false;
        }
        // Worked example: a touch down at y 100, then moves to 150, 200 and 170, give distances of
        // 50, 100 and 70, so PULL_TO_REFRESH, RELEASE_TO_REFRESH and back to PULL_TO_REFRESH.
        float distance = event.getY() - mStartY;
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // Dragging back up to or above the start gives DONE and hides the header, though the
            // gesture stays with this view until it ends.
            setState(distance >= RELEASE_DISTANCE ? RELEASE_TO_REFRESH : distance > 0 ? PULL_TO_REFRESH : DONE);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Clearing the start ends tracking; only a release in RELEASE_TO_REFRESH starts the
            // refresh, and any other release or a cancel hides the header.
            mStartY = -1;
            setState(mState == RELEASE_TO_REFRESH ? REFRESHING : DONE);
            return true;
        default:
            return true;
        }
    }

    /**
     * Can be called with the current state on every move; changed keeps a repeated REFRESHING from
     * being reported to the listener again.
     */
    private void setState(int state) {
        boolean changed = state != mState;
        mState = state;
        mRefreshView.setVisibility(state == DONE ? View.GONE : View.VISIBLE);
        mImage.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
        mProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        // The image is turned half over only while a release would refresh.
        mImage.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
        // DONE leaves the text as it was, since the header is hidden then.
        if (state == PULL_TO_REFRESH) {
            mText.setText(R.string.continue_pull_to_refresh);
        } else if (state == RELEASE_TO_REFRESH) {
            mText.setText(R.string.release_to_refresh);
        } else if (state == REFRESHING) {
            mText.setText(R.string.loading_for_you);
        }
        if (changed && state == REFRESHING && mListener != null) {
            mListener.onChangeState(this, REFRESHING);
        }
    }

    /**
     * Called with REFRESHING when a released pull starts a refresh; the receiver ends it through
     * onRefreshComplete.
     */
    public interface OnChangeStateListener {
        void onChangeState(PullToRefreshListView container, int state);
    }
}
