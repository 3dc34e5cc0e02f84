/*
 * Base for the app's activities. It registers a message content observer in onCreate and removes
 * it in onDestroy, builds a wait dialog and an exit prompt, fills a custom title bar, and runs
 * background work through ExecuteAsyncTask. executeTask stores the running task in mAsynctask, and
 * onTaskStart, given the BaseTask as it begins, uses that field to cancel it when the Sina or
 * Fansbook token checks fail. Subclasses override onTaskFinished for results and onIMChange for
 * message changes; both do nothing here. The preference and token holders are static, so every
 * activity reads the same ones.
 */
package com.ralrorix.framework.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.ExecuteAsyncTask;
import com.ralrorix.framework.core.FansbookAccessToken;
import com.ralrorix.framework.core.SinaAccessToken;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.provider.MetaData;
import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.URLUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.framework.utils.ViewUtil;
import com.ralrorix.module.main.activity.WebViewActivity;
import com.ralrorix.niurenku.R;

public abstract class BaseActivity extends Activity implements ExecuteAsyncTask.TaskListener,
        View.OnClickListener {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reports changes while the
     * activity is alive.
     */
    private ContentObserver mIMObserver = new IMObserver();

    /**
     * Each activity's own, set in onCreate, so views take that activity's context and theme.
     */
    protected LayoutInflater mLayoutInflater;

    /**
     * Static, so these are taken once when the class loads and shared by every subclass instance.
     */
    protected static AppPreference mAppPreference = AppPreference.getInstance();
    protected static FansbookAccessToken mFansbookAccessToken = FansbookAccessToken
            .getInstance();

    protected static SinaAccessToken mSinaAccessToken = SinaAccessToken
            .getInstance();

    /**
     * Ids passed to showDialog and removeDialog; onCreateDialog builds the dialog for each.
     */
    protected static final int DIALOG_PLEASE_WAIT = 1000;

    protected static final int DIALOG_SHOW_EXIST_CONFIRM = 1001;

    protected static final int JUMPING_ACTIVITY = 10;

    protected Button mTitlebarLeftButton;
    protected Button mTitlebarRightButton;

    protected TextView mTitlebarText;

    private ExecuteAsyncTask mAsynctask;

    /**
     * Registering here pairs with the unregister in onDestroy.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mLayoutInflater == null) {
            mLayoutInflater = getLayoutInflater();
        }

        registerContentObserver();
    }

    /**
     * Handles only the title bar's left button, which closes the activity; subclasses that
     * override this call super so that button keeps working.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bar_layout_left_button:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Does nothing by default; subclasses override it to read the finished task's response.
     */
    public void onTaskFinished(Object object) {

    }

    /**
     * Needs Window.FEATURE_CUSTOM_TITLE requested before setContentView, as CommonActivity does;
     * the title views can be found only after setFeatureInt inflates title_bar_layout. Only the
     * left button gets a listener here, and the right one is left to subclasses.
     */
    protected void initTitlebar(String title) {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar_layout);

        mTitlebarLeftButton = (Button) findViewById(R.id.title_bar_layout_left_button);
        mTitlebarRightButton = (Button) findViewById(R.id.title_bar_layout_right_button);
        mTitlebarText = (TextView) findViewById(R.id.title_bar_layout_title_textview);

        mTitlebarLeftButton.setOnClickListener(this);

        mTitlebarText.setText(FormatUtil.parseTitle(title));
    }

    protected String getCurrentUserId() {
        return mAppPreference.getString("user_id");
    }

    /**
     * Compares ignoring case; a null userId gives false.
     */
    protected boolean isCurrentUser(String userId) {
        return getCurrentUserId().equalsIgnoreCase(userId);
    }

    /**
     * Android calls this on the first showDialog for an id and keeps the result until removeDialog
     * for that id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_PLEASE_WAIT: {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_waiting));
            progressDialog.setIndeterminate(true);
            // Back can dismiss the wait dialog; nothing here cancels the running task when that
            // happens.
            progressDialog.setCancelable(true);
            dialog = progressDialog;
            break;
        }

        case DIALOG_SHOW_EXIST_CONFIRM:

            AlertDialog.Builder builder = null;
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.exit_app);
            builder.setMessage(R.string.exit_app_tips);
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }

                    });
            // Cancel only closes the prompt, which an AlertDialog button does on its own.
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            dialog = builder.create();
            break;
        default:
            // Ids not handled here go to Activity's default.
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * With nothing focused, the decor view's token is used; with no window token yet, nothing is
     * done. HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
     */
    protected void hideSoftKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = this.getCurrentFocus();
        if (null == focusView) {
            focusView = this.getWindow().getDecorView();
        }
        if (null != focusView) {
            IBinder binder = focusView.getWindowToken();
            if (null != binder) {
                manager.hideSoftInputFromWindow(binder,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * time is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    protected void showToast(String msg, int time) {
        Toast.makeText(this, msg, time).show();
    }

    protected void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Runs as a task starts and may cancel it. The listed ids need a Sina token; without one, the
     * task is cancelled and the Sina OAuth page opens to authorize. The sign-up and sign-in
     * tasks skip the Fansbook check. Any other task is cancelled only when the Fansbook token is
     * invalid and refreshing it fails.
     */
    @Override
    public void onTaskStart(Object object) {
        BaseTask task = (BaseTask) object;
        int taskID = task.getTaskId();
        // Both branches run the same Fansbook check for tasks outside the three sign-up and
        // sign-in ids; they differ only in the Sina check done first.
        if (!isSinaAccessTokenValid()) {
            // tasks that need a valid Sina token
            if (taskID == TaskID.SINA_USERS_SHOW_TASK
                    || taskID == TaskID.SINA_STATUSES_USER_TIMELINE_TASK
                    || taskID == TaskID.SINA_STATUSES_REPOST_TASK
                    || taskID == TaskID.SINA_COMMENTS_CREATE_TASK
                    || taskID == TaskID.SINA_STATUSES_UPLOAD_TASK
                    || taskID == TaskID.SINA_STATUSES_UPDATE_TASK
                    || taskID == TaskID.SINA_COMMENTS_DESTROY_TASK
                    || taskID == TaskID.SINA_COMMENTS_REPLY_TASK
                    || taskID == TaskID.SINA_STATUSES_COUNT_TASK
                    || taskID == TaskID.SINA_COMMENTS_SHOW_TASK) {
                // Cancels the task most recently started by executeTask; the wait dialog is
                // removed so it does not stay over the authorize page.
                mAsynctask.cancel(true);
                removeDialog(DIALOG_PLEASE_WAIT);
                Utility.showWebViewActivity(this,
                        URLUtil.createSinaOauth2Url(), WebViewActivity.AUTHORIZE);
                LogUtil.log(TAG, "Cancel Sina AsyncTask");
            } else if (taskID != TaskID.OAUTH2_SIGN_UP_TASK
                    && taskID != TaskID.OAUTH2_SINA_WEIBO_SIGNIN_TASK
                    && taskID != TaskID.OAUTH2_ACCESS_TOKEN_TASK) {
                // tasks other than these need a valid Fansbook token
                if (!isFansbookAccessTokenValid()) {
                    // A successful refresh lets the task carry on; only a failed one cancels it.
                    if (!Utility.refreshAccessToken()) {
                        mAsynctask.cancel(true);
                        LogUtil.log(TAG, "cancel Fansbook AsyncTask");
                    }
                }
            }
        } else {
            // With a valid Sina token every task, Sina ones included, goes through the Fansbook
            // check unless it is one of the three sign-up or sign-in ids.
            if (taskID != TaskID.OAUTH2_SIGN_UP_TASK
                    && taskID != TaskID.OAUTH2_SINA_WEIBO_SIGNIN_TASK
                    && taskID != TaskID.OAUTH2_ACCESS_TOKEN_TASK) {
                if (!isFansbookAccessTokenValid()) {
                    if (!Utility.refreshAccessToken()) {
                        mAsynctask.cancel(true);
                        LogUtil.log(TAG, "cancel Fansbook AsyncTask");
                    }
                }
            }
        }
    }

    /**
     * Each call replaces mAsynctask. The task is passed in the constructor, so execute gets a null
     * argument, in an array: a lone BaseTask, being a Runnable, would pick the static
     * AsyncTask.execute(Runnable), which runs nothing of this task.
     */
    protected void executeTask(BaseTask task, ExecuteAsyncTask.TaskListener listener) {
        mAsynctask = new ExecuteAsyncTask(task, listener);
        mAsynctask.execute(new BaseTask[] { null });
    }

    protected boolean isFansbookAccessTokenValid() {
        return mFansbookAccessToken.isAccessTokenValid();
    }

    protected boolean isSinaAccessTokenValid() {
        return mSinaAccessToken.isAccessTokenValid();
    }

    /**
     * Called from IMObserver for each change under the message URI; does nothing by default.
     */
    protected void onIMChange(String msgId) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer added in onCreate so the resolver stops calling back into a
        // finished activity.
        unregisterContentObserver();
        ViewUtil.destoryView(findViewById(R.id.root_view));
        System.gc();
    }

    private void unregisterContentObserver() {
        getContentResolver().unregisterContentObserver(mIMObserver);
    }

    private void registerContentObserver() {
        // true also reports changes to URIs below the message URI.
        getContentResolver().registerContentObserver(
                MetaData.CONTENT_URI_MESSAGE, true, mIMObserver);
    }

    private class IMObserver extends ContentObserver {

        public IMObserver() {
            // The Handler binds to the thread that builds the activity, the main thread on
            // Android, so onChange runs there.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true asks for self-made changes too; onChange treats them like any other.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtil.log(TAG, "mIMObserver,onChange,selfChange=" + selfChange);
            // Every change reaches subclasses the same way, with no message id taken from the
            // change.
            onIMChange("");
        }
    }
}
