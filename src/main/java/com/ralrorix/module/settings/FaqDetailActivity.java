/*
 * Shows the title and text of one Faq that the launching Intent carries as a Serializable extra
 * under EXTRA_FAQ.
 */
package com.ralrorix.module.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.R;

/**
 * 功能：常见问题详情界面
 *
 */
public class FaqDetailActivity extends CommonActivity implements InitData
{

	/**
	 * Intent key the launcher must use for the Faq extra; init reads it with getSerializableExtra.
	 */
	public static final String EXTRA_FAQ = "extra_faq";
	
	private TextView faqTitle;
	private TextView faqText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_detail_layout);
		
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews()
	{
		faqTitle = (TextView) findViewById(R.id.faq_detail_layout_title_textview);
		faqText = (TextView) findViewById(R.id.faq_detail_layout_text_textview);
		
	}

	@Override
	public void setListeners()
	{
	}

	@Override
	public void init()
	{
		initTitlebar(getString(R.string.faq_detail));
		
		Faq faq = (Faq) getIntent().getSerializableExtra(EXTRA_FAQ);
		// Without the extra, the text views keep their layout content and only a log entry is
		// written.
		if (faq != null) {
			faqTitle.setText(faq.getTitle());
			faqText.setText(faq.getText());
		} else {
			LogUtil.log("fansbook", "null");
		}
	}

}
