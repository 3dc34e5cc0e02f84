/*
 * Static helpers that fill and tidy Android views: they build the item list for one of two grid
 * pages and the two-page pager, refresh a notification button from the list read back from the
 * NotificationManager singleton, make a fade-in animation, size a ListView to its full content
 * height, and detach backgrounds and children from a view tree. The methods share no state with
 * each other; the ones that need strings or a context take the application context from
 * FansbookApp.
 */
package com.ralrorix.framework.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrorix.framework.provider.NotificationManager;
import com.ralrorix.framework.view.PagedView;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.main.model.GridViewAdapter;
import com.ralrorix.module.main.model.GridViewItem;
import com.ralrorix.module.main.model.PageViewAdapter;
import com.ralrorix.module.main.model.PageViewItem;
import com.ralrorix.module.notification.Notification;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class ViewUtil {
	
	/**
	 * groupID picks the item set: FIRST_PAGE yields eight items and SECOND_PAGE yields three. Any
	 * other value leaves the list empty, and the grid still receives an adapter, one with no
	 * items. The list stores references, so every entry needs its own GridViewItem instance.
	 */
	public static void initPageGridView(int groupID, GridView gridView) {
		ArrayList<GridViewItem> griditems = new ArrayList<GridViewItem>();
		
		GridViewItem item = new GridViewItem();
		Context appContext = FansbookApp.getContext();
		
		switch(groupID) {
		case MainActivity.FIRST_PAGE:
			item.setItemId(MainActivity.OFFICIAL_WEIBO);
			item.setIconResId(R.drawable.ic_official_weibo);
			item.setItemTitle(appContext.getString(R.string.official_weibo));
			
			griditems.add(item);
			
			// Create a new instance before each entry, because setting fields on the previous
			// instance would change the entry that is already in the list.
			item = new GridViewItem();
					
			item.setItemId(MainActivity.FANS);
			item.setIconResId(R.drawable.ic_fans);
			item.setItemTitle(appContext.getString(R.string.fans));
			griditems.add(item);
			
			item = new GridViewItem();
					
			item.setItemId(MainActivity.BUZZ);
			item.setIconResId(R.drawable.ic_buzz);
			item.setItemTitle(appContext.getString(R.string.buzz));
			griditems.add(item);
			
			item = new GridViewItem();
					
			item.setItemId(MainActivity.CHATTING);
			item.setIconResId(R.drawable.ic_chatting);
			item.setItemTitle(appContext.getString(R.string.chatting));
			griditems.add(item);
			
			item = new GridViewItem();
					
			item.setItemId(MainActivity.ZONE);
			item.setIconResId(R.drawable.ic_zone);
			item.setItemTitle(appContext.getString(R.string.personal_zone));
			griditems.add(item);
		
			item = new GridViewItem();
			
			item.setItemId(MainActivity.RANK_LIST);
			item.setIconResId(R.drawable.ic_ranking_list);
			item.setItemTitle(appContext.getString(R.string.ranking_list));
			griditems.add(item);
		
			item = new GridViewItem();
			
			item.setItemId(MainActivity.GOLD_COIN);
			item.setIconResId(R.drawable.ic_gold_coin);
			item.setItemTitle(appContext.getString(R.string.gold_coin));
			griditems.add(item);
			
			item = new GridViewItem();
			
			item.setItemId(MainActivity.SETTINGS);
			item.setIconResId(R.drawable.ic_setting);
			item.setItemTitle(appContext.getString(R.string.settings));
			griditems.add(item);
			break;
		case MainActivity.SECOND_PAGE:
			// This branch makes its own instance and never uses the item created before the
			// switch.
			item = new GridViewItem();
			
			item.setItemId(MainActivity.SHOWS);
			item.setIconResId(R.drawable.ic_setting);
			item.setItemTitle(appContext.getString(R.string.shows));
			griditems.add(item);
			
			item = new GridViewItem();
			
			item.setItemId(MainActivity.NEWS);
			item.setIconResId(R.drawable.ic_setting);
			item.setItemTitle(appContext.getString(R.string.news));
			griditems.add(item);
			
			item = new GridViewItem();
			
			item.setItemId(MainActivity.SETTINGS);
			item.setIconResId(R.drawable.ic_setting);
			item.setItemTitle(appContext.getString(R.string.settings));
			griditems.add(item);
			
			break;
		default:
			break;
		}
		
		// Each call builds a new adapter, which replaces whatever adapter the grid had before.
		GridViewAdapter adapter = new GridViewAdapter(griditems);
		gridView.setAdapter(adapter);
	}

	/**
	 * The pager always gets exactly two pages, in this order: first the first-page background,
	 * then the second-page drawable.
	 */
	public static void initPageView(PagedView pagedView) {
		ArrayList<PageViewItem> pagedViewArrayList = new ArrayList<PageViewItem>();
		PageViewItem firstPage = new PageViewItem();
		firstPage.setmIconResId(R.drawable.ic_first_page_bkg);
		pagedViewArrayList.add(firstPage);
		
		PageViewItem secondPage = new PageViewItem();
		secondPage.setmIconResId(R.drawable.ic_second_page);
		pagedViewArrayList.add(secondPage);
		
		PageViewAdapter adapter = new PageViewAdapter(pagedViewArrayList);
		pagedView.setAdapter(adapter);
	}
	
	/**
	 * notifications must not be null. Each entry is stored first, and only then is the list for
	 * bindID read back, so the new entries are already counted. The label is the count followed by
	 * the string, e.g. 3 gives "3" plus new_notification_num.
	 */
	public static ArrayList<Notification> refreshNotifyButton(Button button, 
			String bindID, ArrayList<Notification> notifications) {
		Context context = FansbookApp.getContext();
		// An empty list skips the storing loop, and the button is still refreshed from what the
		// manager already holds.
		if (notifications.size() != 0) {
			for (Notification notify : notifications) {
				//Store these new notifications
				NotificationManager.getInstance().addNotification(notify);
			}
		}
		ArrayList<Notification> unreadNotifications = 
				NotificationManager.getInstance().
				getNotifications(bindID, false);
		int count = unreadNotifications.size();
		
		// A count of zero selects the no-notify background and any positive count selects the
		// new-notify one; the label is written in both cases, so zero shows as "0" plus the
		// string.
		if(count == 0) {
			button.setBackgroundResource(R.drawable.selector_without_notify_btn);
		} else {
			button.setBackgroundResource(R.drawable.selector_new_notify_btn);
		}
		button.setText(unreadNotifications.size() + 
				context.getString(R.string.new_notification_num));
		// The caller receives the same list that was used for the count.
		return unreadNotifications;
	}
	
	/**
	 * The view fades from fully transparent to opaque over duration milliseconds. Because
	 * fillAfter is set, the view stays opaque after the animation ends instead of jumping back to
	 * its pre-animation state. Each call returns a new instance.
	 */
	public static Animation retAlaphaAnimation(int duration) {
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(duration);
		alpha.setFillAfter(true);
		
		return alpha;
	}
	
	/**
	 * Update the listview height in the scrollview
	 */
	public static void setListViewHeightBasedOnChildren(
			ListView listView) {
		// get listview's adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		// The total starts at 0 and adds the measured height of every row, so the ListView can be
		// given its full content height.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// listAdapter.getCount() return data size
			View listItem = listAdapter.getView(i, null, listView);
			// A MeasureSpec of 0 means UNSPECIFIED with size 0 for both width and height, so each
			// row reports its natural height.
			listItem.measure(0, 0); // measure child view
			totalHeight += listItem.getMeasuredHeight(); // stat all child view
															// height
		}

		ViewGroup.LayoutParams params = listView
				.getLayoutParams();
		// Rows are separated by count - 1 dividers. For example, 4 rows of 100 px with a 2 px
		// divider give 400 + 3 * 2 = 406 px, and no rows give 0 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// listView.getDividerHeight() get the height of divider
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	
	/**
	 * The method walks the tree depth first. It clears each background drawable's callback so the
	 * drawable no longer refers back to its view, then empties each ViewGroup after its children
	 * are handled. A null view does nothing.
	 */
	public static void destoryView(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			// AdapterView is skipped because its removeAllViews throws
			// UnsupportedOperationException; an AdapterView's children are managed by its adapter.
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				// The method recurses into every child before calling removeAllViews, so the
				// indexes stay stable while the loop runs.
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					destoryView(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}
}
