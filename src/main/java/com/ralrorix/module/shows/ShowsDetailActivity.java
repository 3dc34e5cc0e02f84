/*
 * Shows one show's details. onCreate sets the layout and runs init, which reads the "showsId"
 * extra and starts the fetch task. getViews looks up the widgets only after that. onTaskFinished
 * writes into those widget fields, filling the title, the application end time, a photo, a detail
 * list and the comment count from the JSON response. The sign-up button opens the apply screen for
 * the same id.
 */
package com.ralrorix.module.shows;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.AsyncImageLoader;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.framework.utils.ViewUtil;
import com.ralrorix.niurenku.R;

public class ShowsDetailActivity extends CommonActivity implements InitData {

	private static final String TAG = ShowsDetailActivity.class.getSimpleName();

	private TextView showsTitle;
	private ImageView showsPhoto;
	private TextView showsEndTime;
	private ListView showsContentListView;
	private Button singUp;
	/**
	 * Taken from the intent in init. It is used both for the fetch and for the sign-up screen.
	 */
	private String showsId;

	private TextView showsCommentsCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shows_detail_layout);

		init();
		getViews();
		setListeners();
	}

	@Override
	public void getViews() {
		showsTitle = (TextView) findViewById(R.id.shows_detail_layout_title_textview);
		showsPhoto = (ImageView) findViewById(R.id.shows_detail_layout_photo_imageview);
		showsEndTime = (TextView) findViewById(R.id.shows_detail_layout_time_textview);
		showsContentListView = (ListView) findViewById(R.id.shows_detail_layout_content_listview);
		singUp = (Button) findViewById(R.id.shows_detail_layout_sing_up_button);

		showsCommentsCount = (TextView) findViewById(R.id.shows_detail_layout_comments_count_textview);
	}

	@Override
	public void setListeners() {
		singUp.setOnClickListener(this);
	}

	@Override
	public void init() {
		initTitlebar(getString(R.string.shows_detail));
		// If the extra is missing this is null, and ShowsShowTask then sends no id parameter.
		showsId = getIntent().getStringExtra("showsId");

		// The task is started before getViews runs, so the result handler depends on the widget
		// fields being set by the time it fires.
		doShowsShowTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.shows_detail_layout_sing_up_button:
			Utility.showApplyActivity(this, showsId);
			break;

		default:
			break;
		}

		// Clicks are passed on to CommonActivity after this class's own handling.
		super.onClick(v);
	}

	public void doShowsShowTask() {
		ShowsShowTask task = new ShowsShowTask();
		task.setId(showsId);
		executeTask(task, ShowsDetailActivity.this);
	}

	@Override
	public void onTaskFinished(Object result) {

		BaseTask task = (BaseTask) result;

		Response response = task.getResponse();

		// A null response is only logged, and the screen keeps its layout defaults.
		if (response == null) {
			LogUtil.log(TAG, "response is null");
		} else {
			switch (task.getTaskId()) {

			case TaskID.SHOWS_SHOW_TASK:

				// Any status other than OK is ignored without a message.
				if (response.getStatusCode() == Response.OK) {
					Shows shows = new Shows(response.asJsonObject());
					showsTitle.setText(shows.getTitle());
					showsEndTime.setText(getString(R.string.apply_end)
							+ FormatUtil.parseDateTime(shows.getApplyEndedAt()));

					// Asks for the "middle" size of the photo while still using the SMALL cache
					// category. getPhotoUrl must be non-null here.
					AsyncImageLoader.getInstance()
							.load(shows.getPhotoUrl().replace("origin",
									"middle"), ImageSDCard.SMALL, showsPhoto);

					showsContentListView.setAdapter(new ShowsDetailAdapter(
							shows));

					// Runs after setAdapter, because the height is worked out from that adapter's
					// rows.
					ViewUtil.setListViewHeightBasedOnChildren(showsContentListView);
					
					String commentsCount = shows.getCommentsCount();
					// When the count is "0" the text view keeps its layout default. A null count
					// would throw here.
					if(!commentsCount.equals("0")){
						showsCommentsCount.setText(commentsCount);
					}
				}
				break;
			}
		}
	}

}
