package com.ralrorix.framework.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorix.niurenku.R;

/**
 * Shows a toast-like banner by adding a TextView on top of the content of the given Activity. The
 * banner slides down from above its own height while fading in, stays in place, then slides back
 * up while fading out. The context must be an Activity because of the cast.
 */
public class ToastAndDialog {
	public static void Toast(Context context, String message, int time) {
		TextView textControl = new TextView(context);
		textControl.setText(message);
		textControl.setBackgroundResource(R.drawable.ic_tipline);
		textControl.setGravity(Gravity.CENTER_HORIZONTAL);
		textControl.setPadding(0, 8, 0, 0);
		textControl.setTextSize(18);
		textControl.setTextColor(Color.parseColor("#ffffff"));

		// 提示内容的宽高
		LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		((Activity) context).addContentView(textControl, lpt);

		// 进入动画

		textControl.measure(0, 0);
		// The slide distance is the view's natural height h, so the banner enters from -h to 0
		// over 0 to 500 ms.
		TranslateAnimation ta = new TranslateAnimation(0, 0, -textControl.getMeasuredHeight(), 0);
		ta.setDuration(500);

		AlphaAnimation aa = new AlphaAnimation(0.5f, 1f);
		aa.setDuration(500);

		// 停留
		TranslateAnimation ta2 = new TranslateAnimation(0, 0, 0, -textControl.getMeasuredHeight());
		ta2.setDuration(500);
		// The exit starts at 1500 ms and ends at 2000 ms, which gives 1000 ms of rest in between.
		ta2.setStartOffset(1500);

		AlphaAnimation aa2 = new AlphaAnimation(1f, 0.5f);
		aa2.setDuration(500);
		aa2.setStartOffset(1500);

		AnimationSet as = new AnimationSet(true);
		as.addAnimation(ta2);
		as.addAnimation(aa2);
		as.addAnimation(ta);
		as.addAnimation(aa);
		// fillAfter keeps the banner shifted up and faded after the animation ends, while the
		// TextView itself stays in the Activity's view tree.
		as.setFillAfter(true);

		textControl.startAnimation(as);

	}
	
}
