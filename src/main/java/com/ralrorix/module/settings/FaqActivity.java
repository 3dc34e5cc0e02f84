/*
 * Lists FAQ titles. init starts a FaqsTask, and on a 200 reply the JSON is turned into Faq objects
 * with Faq.constructFaqs and shown through a FaqAdapter. Tapping a row takes that Faq from the
 * adapter and opens its detail screen with Utility.showFaqDetailActivity.
 */
package com.ralrorix.module.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.niurenku.R;

/**
 * 常见问题列表界面
 *
 */
public class FaqActivity extends CommonActivity implements InitData, AdapterView.OnItemClickListener
{
	private ListView mListview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_layout);
		
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews()
	{
		mListview = (ListView) findViewById(R.id.faq_layout_listview);
	}

	@Override
	public void setListeners()
	{
		mListview.setOnItemClickListener(this);
	}

	@Override
	public void init()
	{
		initTitlebar("常见问题");
		
		// No paging setters are called, so the request carries only the client id and access
		// token.
		doFaqsTask();
	}

	@Override
	public void onTaskFinished(Object o)
	{
		BaseTask task = (BaseTask) o;
		Response resp = task.getResponse();
		if (resp == null)
			return;
		switch (task.getTaskId())
		{
			case TaskID.FAQS_TASK:
				// On a null response or a non-200 status no adapter is set, so the list stays
				// empty.
				if(resp.getStatusCode() == Response.OK)
					mListview.setAdapter(new FaqAdapter((Faq.constructFaqs(resp.asJsonObject()))));
				break;
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// getItemAtPosition goes through the adapter's getItem, which returns the Faq at that row.
		Faq faq = (Faq) parent.getItemAtPosition(position);
		Utility.showFaqDetailActivity(this, faq);
	}
	
	private void doFaqsTask()
	{
		FaqsTask task = new FaqsTask();
		executeTask(task, this);
	}

}
