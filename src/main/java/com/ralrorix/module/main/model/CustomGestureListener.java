/*
 * Switches a two-page ViewFlipper on horizontal flings and swaps the page indicator's background
 * to match. isFirstPage tracks which page is shown. Only a leftward fling on the first page or a
 * rightward fling on the second is consumed, and it sets the slide animations before flipping. All
 * other gesture callbacks do nothing and return false.
 */
package com.ralrorix.module.main.model;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

public class CustomGestureListener implements GestureDetector.OnGestureListener {
	
	private ViewFlipper mViewFlipper;
	private TextView mPageIndicator;
	private Context mContext;
	/**
	 * Starts true, assuming the flipper first shows its first child.
	 */
	private boolean isFirstPage = true;
	
	public CustomGestureListener(ViewFlipper viewFlipper, TextView indicator) {
		mViewFlipper = viewFlipper;
		mPageIndicator = indicator;
		// Uses the application context to load the flip animations.
		mContext = FansbookApp.getContext();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(isFirstPage) {
			float fromX = e1.getX();
			float toX = e2.getX();
			// The finger must travel left more than 100 pixels: from x=300 to x=150 flips to the
			// next page, while from 300 to 250 is ignored.
			if (fromX > toX + 100.0F) {
				isFirstPage = false;
				mPageIndicator.setBackgroundResource(R.drawable.ic_second_page_indicator);
				mViewFlipper.setInAnimation(mContext , R.anim.push_left_in_anim);
				mViewFlipper.setOutAnimation(mContext, R.anim.push_left_out_anim);
				mViewFlipper.showNext();
				return true;
			}
		} else {
			float fromX = e1.getX();
			float toX = e2.getX();
			// The mirror case: from x=100 to x=250 moves right 150 pixels and flips back; smaller
			// moves return false.
			if (fromX < toX - 100.0F) {
				isFirstPage = true;
				mPageIndicator.setBackgroundResource(R.drawable.ic_first_page_indicator);
				mViewFlipper.setInAnimation(mContext, R.anim.push_right_in_anim);
				mViewFlipper.setOutAnimation(mContext, R.anim.push_right_out_anim);
				mViewFlipper.showPrevious();
				return true;
			}
		}
		return false;
	}

}
