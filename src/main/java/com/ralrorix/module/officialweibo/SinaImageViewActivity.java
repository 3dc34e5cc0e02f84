/*
 * Shows one image whose URL arrives as the EXTRA_URL intent extra. onCreate sets the layout, then
 * looks up the views, attaches the listeners and starts the load, in that order, because
 * setListeners and init use the views that getViews finds. The image is loaded asynchronously into
 * the ImageView with the ImageSDCard.ORIGIN setting. The back button closes the screen, and the
 * save button only shows a toast naming the image directory.
 */
package com.ralrorix.module.officialweibo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralrorix.framework.activity.BaseActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.AsyncImageLoader;
import com.ralrorix.framework.core.ImageSDCard;
import com.ralrorix.niurenku.R;

public class SinaImageViewActivity extends BaseActivity implements InitData {

    public static final String EXTRA_URL = "extra_url";

    private ImageView imageView;
    private Button back;
    private Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sina_image_view_layout);
        getViews();
        setListeners();
        init();
    }

    @Override
    public void getViews() {
        imageView = (ImageView) this.findViewById(R.id.sina_image_view_layout_imageview);
        back = (Button) this.findViewById(R.id.sina_image_view_layout_back_button);
        save = (Button) this.findViewById(R.id.sina_image_view_layout_save_button);
    }

    @Override
    public void setListeners() {
        back.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sina_image_view_layout_back_button:
                finish();
                break;
            case R.id.sina_image_view_layout_save_button:
                showToast("文件路径：" + ImageSDCard.IMAGE_PATH);
                break;
            // Any other click goes to the base activity's handler.
            default:
                super.onClick(v);
        }
    }

    @Override
    public void init() {
        final String url = getIntent().getStringExtra(EXTRA_URL);
        AsyncImageLoader.getInstance().load(url, ImageSDCard.ORIGIN, imageView);
    }

}
