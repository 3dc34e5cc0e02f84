/*
 * Shows one news item fetched by id. onCreate runs init before getViews; init reads the id from
 * the NewsActivity.NEWS_ID intent extra and starts a NewsShowTask, and the views that
 * onTaskFinished fills must be found by the time that task finishes. A successful response is
 * parsed into a News, and its title, formatted time, photo, indented text and non-zero comment
 * count fill the views.
 */
package com.ralrorix.module.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.ralrorix.niurenku.R;

public class NewsDetailActivity extends CommonActivity implements InitData{

	private static final String TAG = NewsDetailActivity.class.getSimpleName();
	
	private String newsId;
	
	
	private TextView newsTitle;
	private ImageView newsPhoto;
	private TextView newsText;
	private TextView newsCreatedTime;
	private TextView newsCommentsCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_layout);
		init();
		getViews();
		setListeners();
	}
	
	@Override
	public void getViews() {
		newsTitle = (TextView)findViewById(R.id.news_detail_layout_title_textview);
		newsText = (TextView)findViewById(R.id.news_detail_layout_content_textview);
		newsPhoto = (ImageView)findViewById(R.id.news_detail_layout_photo_imageview);
		newsCreatedTime = (TextView)findViewById(R.id.news_detail_layout_time_textview);
		newsCommentsCount = (TextView)findViewById(R.id.news_detail_layout_comments_count_textview);
	}

	@Override
	public void setListeners() {
			
	}
	
	@Override
	public void init() {
		initTitlebar(getString(R.string.news_detail));
		
		// If the intent carries no such extra, newsId is null and NewsShowTask then sends no id
		// parameter.
		newsId = getIntent().getStringExtra(NewsActivity.NEWS_ID);
		
		doNewsShowTask();
	}
	
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
	}
	
	public void doNewsShowTask(){
		NewsShowTask newsShowTask = new NewsShowTask();
		newsShowTask.setId(newsId);
		executeTask(newsShowTask,NewsDetailActivity.this);
	}
	
	@Override
	public void onTaskFinished(Object object) {
		BaseTask task = (BaseTask)object;
		Response resp = task.getResponse();
		if (resp == null) {
			LogUtil.log(TAG, "response is null");
		} else {
			switch (task.getTaskId()) {
			case TaskID.NEWS_SHOW_TASK:
				// Any other status code, like a null response, leaves the views untouched; only
				// the null case writes a log line.
				if (resp.getStatusCode() == Response.OK) {
					// The photo is requested with every "origin" in its URL replaced by "middle",
					// and it loads into newsPhoto at ImageSDCard.SMALL.
					News news = new News(resp.asJsonObject());
					newsTitle.setText(news.getTitle());
					newsCreatedTime.setText(FormatUtil.parseDateTime(news.getCreatedAt()));
					//load bitmap			
					AsyncImageLoader.getInstance().load(news.getPhotoUrl().replace("origin", "middle"), 
							ImageSDCard.SMALL, newsPhoto);
					// Eight spaces are prepended to indent the first line of the body text.
					newsText.setText("        " + news.getText());
					
					String comments = news.getCommentsCount();
					// only show a non-zero comment count
					if (!comments.equals("0")) {
						newsCommentsCount.setText(comments);
					}
				}
				break;
			}
		}
	}
	
}
