/*
 * Shows a full-screen, focusable popup over parent that holds an image loaded asynchronously from
 * url at the middle size. The popup has a slide animation style, and a tap anywhere on the layout
 * dismisses it.
 */
package com.ralrorix.framework.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralrorix.framework.core.AsyncImageLoader;
import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

public class PopImageView {
	public static void show(View parent, String url) {
		LayoutInflater inflater = LayoutInflater.from(FansbookApp.getContext());
		RelativeLayout v = (RelativeLayout)inflater.
				inflate(R.layout.pop_imageview_layout, null);
		ImageView iv = (ImageView)v.
				findViewById(R.id.pop_imageview_layout_photo_imageview);
		AsyncImageLoader.getInstance().load(url, ImageSDCard.MIDDLE, iv);
		final PopupWindow popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT, true);
		// Giving the popup a background drawable lets it respond to outside touches and the back
		// key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopwindowAnimStyle);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		//Click anywhere to close the pop imageview
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
}
