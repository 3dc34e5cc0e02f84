/*
 * Shows the user's gold-coin balance and offers two ways to earn more: the Youmi offer wall and
 * sharing a post to Sina Weibo. Every server call is a BaseTask run with executeTask, and every
 * result comes back to onTaskFinished, which switches on the task id. Sharing is a chain of steps:
 * check eligibility, show a dialog built from that reply, upload the post with an image on a
 * background thread, then report the share so it is credited. The share title and message fields
 * carry the verify reply into the dialog and the upload.
 */
package com.ralrorix.module.goldcoin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.URLUtil;
import com.ralrorix.module.zone.task.SinaStatusesUploadTask;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.List;

import net.youmi.android.appoffers.CheckStatusNotifier;
import net.youmi.android.appoffers.EarnedPointsNotifier;
import net.youmi.android.appoffers.EarnedPointsOrder;
import net.youmi.android.appoffers.YoumiOffersManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币页面：显示当前金币数，可通过有米积分墙或分享新浪微博赚取金币<br>
 */

public class GoldCoinActivity extends CommonActivity implements View.OnClickListener, EarnedPointsNotifier,
        CheckStatusNotifier, InitData {

    private static final String TAG = GoldCoinActivity.class.getSimpleName();

    /**
     * Three replies write to this label (balance, points update and share credit), each setting "x
     * " plus the points string, e.g. "x 120".
     */
    private TextView mCurrentGoldCoinCountsTextView;
    /**
     * The code here only ever makes this visible, never hides it, and only when the app-wall
     * switch reply contains a 1.
     */
    private Button mYoumiAppWallButton;
    private Button mShareSinaWeiboEarnGoldCoinButton;

    /**
     * Sent as the type of every points update that comes from offer-wall earnings.
     */
    private static final String AD_WALL = "7";

    private static final int DIALOG_SHARE_SINA_WEIBO = 0;
    private static final int DIALOG_PROMPT = 1;

    /**
     * Both are set together from a successful share-verify reply and read later by the share
     * dialog and by the upload. They are null until such a reply arrives.
     */
    private String mShareSinaWeiboTitle;
    private String mShareSinaWeiboMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before listeners are attached and before init starts tasks whose
        // results write into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_coin_layout);
        getViews();
        setListeners();
        init();
    }

    @Override
    public void getViews() {
        mCurrentGoldCoinCountsTextView = (TextView) findViewById(R.id.gold_coin_layout_your_current_gold_coin_counts_textview);
        mYoumiAppWallButton = (Button) findViewById(R.id.gold_coin_layout_download_app_earn_gold_coin_button);
        mShareSinaWeiboEarnGoldCoinButton = (Button) findViewById(R.id.gold_coin_layout_share_sina_weibo_earn_gold_coin_button);
    }

    @Override
    public void setListeners() {
        mYoumiAppWallButton.setOnClickListener(this);
        mShareSinaWeiboEarnGoldCoinButton.setOnClickListener(this);
    }

    @Override
    public void init() {
        initTitlebar(getString(R.string.gold_coin));
        //初始化有米 SDK
        YoumiOffersManager.init(this, FansbookApp.YOUMI_APP_ID, FansbookApp.YOUMI_APP_SECRET);
        // The result of the status check comes back through onCheckStatusResponse or
        // onCheckStatusConnectionFailed on this activity.
        YoumiOffersManager.checkStatus(this, this);

        // Both requests run at once, and their results may arrive in either order because each is
        // routed by its own task id.
        doCountsPointsTask();
        doAppWallsTask();
    }

    /**
     * Runs off the main thread: it turns the share image resource into a file path and starts the
     * status upload. It reads mShareSinaWeiboMessage as it stands when the thread runs.
     */
    private void doDrawableSave() {
        final Thread thread = new Thread() {
            @Override
            public void run() {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(
                        R.drawable.ic_weibo_spread);
                // The returned path is what the upload task posts as its image.
                String path = URLUtil.createResImagePath(bitmapDrawable);
                doSinaStatusesUploadTask(mShareSinaWeiboMessage, path);
            }
        };
        thread.start();
    }

    @Override
    public void onCheckStatusConnectionFailed(Context context) {
        // Only a toast is shown, and the check is not retried here.
        showToast("检查App及当前设备状态失败，请检查网络配置并从新进入");
    }

    @Override
    public void onCheckStatusResponse(Context context, boolean isAppInvalid, boolean isInTestMode,
            boolean isDeviceInvalid) {
        // Logs only when at least one flag is set, so all three false writes nothing. Nothing else
        // on the page reacts to this result.
        if (isAppInvalid | isInTestMode | isDeviceInvalid) {
            String msg = "检查App及当前设备状态结果  =>>App状态:" + (isAppInvalid ? "[异常]" : "[正常]")
                    + "  =>>是否为测试模式:" + (isInTestMode ? "[测试模式]" : "[正常模式]") + "  =>>设备状态:"
                    + (isDeviceInvalid ? "[异常]" : "[正常]");
            LogUtil.log(TAG, msg);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEarnedPoints(Context context, List pointsList) {
        // Each earned order becomes its own points update, so orders of 30 and 20 send two
        // requests, and the label shows whichever reply arrives last. Orders of zero or fewer
        // points are skipped. One try covers the whole loop, so an exception on any element ends
        // processing of the remaining orders.
        try {
            if (pointsList != null) {
                for (int i = 0; i < pointsList.size(); i++) {
                    EarnedPointsOrder earnPoint = (EarnedPointsOrder) pointsList.get(i);
                    int point = earnPoint.getPoints();
                    LogUtil.log(TAG, "earn point:" + point);
                    if (point > 0) {
                        doUpdateUserPointsTask(AD_WALL, String.valueOf(point));
                    }
                }
            } else {
                LogUtil.log(TAG, "onPullPoints:pointsList is null");
            }
        } catch (Exception e) {
            LogUtil.log(TAG, e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // The offer-wall button opens the Youmi offers with this activity as the earned-points
        // listener. The share button checks eligibility first instead of sharing straight away.
        switch (v.getId()) {
        case R.id.gold_coin_layout_download_app_earn_gold_coin_button:
            YoumiOffersManager.showOffers(this, 0, this);
            break;
        case R.id.gold_coin_layout_share_sina_weibo_earn_gold_coin_button:
            doWeiboVerifyShareTask();
            break;
        default:
            break;
        }
        // Every click, handled here or not, is also passed to the base class.
        super.onClick(v);
    }

    /** 获取当前积分数 */
    private void doCountsPointsTask() {
        CountsPointsTask countsPointsTask = new CountsPointsTask();
        executeTask(countsPointsTask, this);
    }

    /** 获取分享信息、分享要求等 */
    private void doWeiboVerifyShareTask() {
        WeiboVerifyShareTask weiboVerifyShareTask = new WeiboVerifyShareTask();
        executeTask(weiboVerifyShareTask, this);
    }

    /** 获取应用墙开关 */
    private void doAppWallsTask() {
        AppWallsTask appWallsTask = new AppWallsTask();
        executeTask(appWallsTask, this);
    }

    /** 更新用户金币数 */
    private void doUpdateUserPointsTask(String type, String points) {
        UpdateUserPointsTask updateUserPointsTask = new UpdateUserPointsTask();
        // Type and points must be set before executeTask, because the task reads them when it
        // runs.
        updateUserPointsTask.setType(type);
        updateUserPointsTask.setPoints(points);
        executeTask(updateUserPointsTask, this);
    }

    private void doSinaStatusesUploadTask(String text, String filePath) {
        SinaStatusesUploadTask sinaStatusesUploadTask = new SinaStatusesUploadTask();
        sinaStatusesUploadTask.setText(text);
        sinaStatusesUploadTask.setFilePath(filePath);
        executeTask(sinaStatusesUploadTask, this);
    }

    /**
     * Called only from the upload's success branch. Its reply carries the new balance and closes
     * the wait dialog.
     */
    private void doWeiboShareTask() {
        WeiboShareTask weiboShareTask = new WeiboShareTask();
        executeTask(weiboShareTask, this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_SHARE_SINA_WEIBO:
            AlertDialog.Builder builder0 = new AlertDialog.Builder(this);
            builder0.setTitle(mShareSinaWeiboTitle + "");

            View view = mLayoutInflater.inflate(R.layout.auto_link_dialog_layout, null);
            TextView autoLinkTextView = (TextView) view
                    .findViewById(R.id.auto_link_dialog_layout_content_textview);
            autoLinkTextView.setText(mShareSinaWeiboMessage + "");
            builder0.setView(view);
            // Confirming puts up the wait dialog and starts the background upload. That dialog is
            // removed only when the upload fails or the credit step replies.
            builder0.setPositiveButton(R.string.share_to_sina_weibo, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GoldCoinActivity.this.showDialog(DIALOG_PLEASE_WAIT);
                    doDrawableSave();
                }
            });
            builder0.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            return builder0.create();
        case DIALOG_PROMPT:
            // Shown when sharing isn't allowed: either the verify request failed or the reply had
            // no non-null can_share.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(R.string.prompt);
            builder1.setMessage(R.string.in_24h);
            builder1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            return builder1.create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onTaskFinished(Object object) {
        // Every task started here passes itself back, and a task whose response is null is ignored
        // entirely.
        BaseTask task = (BaseTask) object;
        Response resp = task.getResponse();
        if (null != resp) {
            switch (task.getTaskId()) {
            case TaskID.COUNTS_POINTS_TASK:
                if (resp.getStatusCode() == Response.OK) {
                    try {
                        // getString throws JSONException if points is missing. That is only
                        // logged, and the label stays as it was.
                        String points = resp.asJsonObject().getString("points");
                        mCurrentGoldCoinCountsTextView.setText("x " + points);
                    } catch (JSONException e) {
                        LogUtil.log(TAG, e.toString());
                    }
                } else {
                    showToast(getString(R.string.loading_failure));
                }
                break;
            case TaskID.WEIBO_VERIFY_SHARE_TASK:
                if (resp.getStatusCode() == Response.OK) {
                    try {
                        JSONObject jsonObject = resp.asJsonObject();
                        // isNull is true for a missing key or a JSON null. Any other value, even
                        // false, counts as allowed and leads to the share dialog.
                        if (jsonObject.isNull("can_share")) {
                            showDialog(DIALOG_PROMPT);
                        } else {
                            // Both fields must be present, or the JSONException is logged and no
                            // dialog appears. For add_points "10", the title is the share prefix,
                            // "10" and the gold-coin word joined together.
                            String downloadUrl = jsonObject.getString("download_url");
                            String addPoints = jsonObject.getString("add_points");
                            mShareSinaWeiboTitle = getString(R.string.share_sina_weibo_for_gold_coin)
                                    + addPoints + getString(R.string.gold_coin);
                            mShareSinaWeiboMessage = getString(R.string.share_sina_weibo_for_gold_coin_content1)
                                    + getString(R.string.app_name)
                                    + getString(R.string.share_sina_weibo_for_gold_coin_content2)
                                    + getString(R.string.download_app_url) + downloadUrl;
                            // Built anew each time, with the reward and link just returned.
                            removeDialog(DIALOG_SHARE_SINA_WEIBO);
                            showDialog(DIALOG_SHARE_SINA_WEIBO);
                        }
                    } catch (JSONException e) {
                        LogUtil.log(TAG, e.toString());
                    }
                } else {
                    // A failed verify request shows the same prompt as an ineligible user.
                    showDialog(DIALOG_PROMPT);
                }
                break;
            case TaskID.APP_WALLS_TASK:
                if (resp.getStatusCode() == Response.OK) {
                    String appWalls;
                    try {
                        // The test looks for a 1 anywhere in the value, so "1", "0,1" or "10" all
                        // show the button, while "0" leaves it as it was.
                        appWalls = resp.asJsonObject().getString("app_walls");
                        if (appWalls != null) {
                            if (appWalls.contains("1")) {
                                mYoumiAppWallButton.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        LogUtil.log(TAG, e.toString());
                    }
                } else {
                    showToast(getString(R.string.loading_failure));
                }
                break;
            // Reached once for each positive offer order, and each reply replaces the balance with
            // the server's total.
            case TaskID.UPDATE_USER_POINTS_TASK:
                if (resp.getStatusCode() == Response.OK) {
                    try {
                        String points = resp.asJsonObject().getString("points");
                        mCurrentGoldCoinCountsTextView.setText("x " + points);
                    } catch (JSONException e) {
                        LogUtil.log(TAG, e.toString());
                    }
                } else {
                    showToast(getString(R.string.loading_failure));
                }
                break;
            case TaskID.WEIBO_SHARE_TASK:
                // The wait dialog is removed whatever the result, because this is the last step of
                // the share chain.
                removeDialog(DIALOG_PLEASE_WAIT);
                if (resp.getStatusCode() == Response.OK) {
                    try {
                        String points = resp.asJsonObject().getString("points");
                        mCurrentGoldCoinCountsTextView.setText("x " + points);
                        showToast(getString(R.string.success)
                                + getString(R.string.share_to_sina_weibo));
                    } catch (JSONException e) {
                        LogUtil.log(TAG, e.toString());
                    }
                } else {
                    showToast(getString(R.string.share_to_sina_weibo) + getString(R.string.failure));
                }
                break;
            case TaskID.SINA_STATUSES_UPLOAD_TASK:
                // On success the chain goes on to the credit request and the wait dialog stays up.
                // On failure the chain ends here.
                if (resp.getStatusCode() == Response.OK) {
                    doWeiboShareTask();
                } else {
                    removeDialog(DIALOG_PLEASE_WAIT);
                    showToast(getString(R.string.share_to_sina_weibo) + getString(R.string.failure));
                }
                break;
            default:
                break;
            }
        }
    }
}
