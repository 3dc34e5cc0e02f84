/*
 * Queries users through SearchUsersTask, filtered by sex, distance, age range, online status and
 * whether they have a portrait. The filter lives in six string fields that are loaded from
 * preferences in init() and read by doTask() for every request. An ACTION_DO_FILTER broadcast
 * opens a radio-button dialog. Each radio click rewrites a field at once. OK saves the fields and
 * reloads from page 1, and Cancel restores the saved values. An empty field means "all", because
 * the task leaves empty values out of the request.
 */
package com.ralrorix.module.fans;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrorix.framework.activity.FansPullToRefreshActivity;
import com.ralrorix.niurenku.R;

public class NearbyFansActivity extends FansPullToRefreshActivity implements RadioGroup.OnCheckedChangeListener
{
    /**
     * Broadcast action that opens the filter dialog. DIALOG_DO_FILTER is handled by this class's
     * onCreateDialog, so it must not equal an id the superclass expects to build.
     */
    public static final String ACTION_DO_FILTER = "action_do_filter";
    public static final int DIALOG_DO_FILTER = 0;
    /**
     * Reassigned each time the filter dialog is built, so they always refer to the latest inflated
     * view.
     */
    private RadioGroup mSexRadioGroup;
    private RadioGroup mDistanceRadioGroup;
    private RadioGroup mAgeRadioGroup;
    private RadioGroup mStatusRadioGroup;
    private RadioGroup mPortraitRadioGroup;
    /**
     * Each holds the exact string sent to the server ("m", "3", "16", "true" and so on), or empty
     * for no filter. mAgeFrom and mAgeTo are always set as a pair.
     */
    private String mSex;
    private String mDistance;
    private String mAgeFrom;
    private String mAgeTo;
    private String mStatus;
    private String mPortrait;

    @Override
    public void init()
    {
        // The saved filter is loaded before the first request so that request already uses it, and
        // results start at page 1.
        mPage = 1;
        doGetFilterCondition();
        showDialog(DIALOG_PLEASE_WAIT);
        doTask();
        // Registered here and unregistered in onDestroy, so the activity can open its dialog from
        // the broadcast for as long as it exists.
        IntentFilter filter = new IntentFilter(ACTION_DO_FILTER);
        registerReceiver(mFilterReceiver, filter);
    }

    @Override
    protected void doTask()
    {
        // A new task is built for every request, carrying the current filter fields and the page
        // number as a string.
        SearchUsersTask task = new SearchUsersTask();
        task.setDistance(mDistance);
        task.setGender(mSex);
        task.setAgeFrom(mAgeFrom);
        task.setAgeTo(mAgeTo);
        task.setIsOnline(mStatus);
        task.setHasAvatar(mPortrait);
        task.setPage(String.valueOf(mPage));
        executeTask(task, this);
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the registration in init(). The receiver is removed before the superclass
        // tears down.
        unregisterReceiver(mFilterReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mFilterReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // After the first build, showDialog reuses the same dialog until removeDialog is
            // called, so its radios keep their last state.
            showDialog(DIALOG_DO_FILTER);
        }
    };

    /**
     * store user's selected condition
     */
    private void doStoreFilterCondition()
    {
        // These keys must match the ones read in doGetFilterCondition, or the saved filter would
        // not come back on the next init.
        mAppPreference.putString("filter_sex", mSex);
        mAppPreference.putString("filter_distance", mDistance);
        mAppPreference.putString("filter_age_from", mAgeFrom);
        mAppPreference.putString("filter_age_to", mAgeTo);
        mAppPreference.putString("filter_status", mStatus);
        mAppPreference.putString("filter_portrait", mPortrait);
    }

    private void doGetFilterCondition()
    {
        // Called at init and again on Cancel, which throws away any radio clicks made in the
        // dialog since the last save.
        mSex = mAppPreference.getString("filter_sex");
        mDistance = mAppPreference.getString("filter_distance");
        mAgeFrom = mAppPreference.getString("filter_age_from");
        mAgeTo = mAppPreference.getString("filter_age_to");
        mStatus = mAppPreference.getString("filter_status");
        mPortrait = mAppPreference.getString("filter_portrait");
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case DIALOG_DO_FILTER:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.filter_condition);
                // A fresh view is inflated on each build, so the checked radios come only from the
                // current field values below.
                View view = mLayoutInflater.inflate(R.layout.dialogitem_view_do_filter_layout, null);
                mSexRadioGroup = (RadioGroup) view.findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup);
                mDistanceRadioGroup = (RadioGroup) view.findViewById(R.id.dialogitem_view_do_filter_layout_distance_radiogroup);
                mAgeRadioGroup = (RadioGroup) view.findViewById(R.id.dialogitem_view_do_filter_layout_age_radiogroup);
                mStatusRadioGroup = (RadioGroup) view.findViewById(R.id.dialogitem_view_do_filter_layout_status_radiogroup);
                mPortraitRadioGroup = (RadioGroup) view
                        .findViewById(R.id.dialogitem_view_do_filter_layout_portrait_radiogroup);
                // select radio state when show dialog
                if (TextUtils.isEmpty(mSex))
                {
                    ((RadioButton) view.findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item1))
                            .setChecked(true);
                }
                else if ("m".equals(mSex))
                {
                    ((RadioButton) view.findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item2))
                            .setChecked(true);
                }
                else if ("f".equals(mSex))
                {
                    ((RadioButton) view.findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item3))
                            .setChecked(true);
                }
                // Each group checks the button that matches its field. A stored value outside the
                // listed ones leaves that group with no button checked.
                if (TextUtils.isEmpty(mDistance))
                {
                    ((RadioButton) view.findViewById(R.id.dialogitem_view_do_filter_layout_distance_radiogroup_item1))
                            .setChecked(true);
                }
                else if ("3".equals(mDistance))
                {
                    ((RadioButton) view.findViewById(R.id.dialogitem_view_do_filter_layout_distance_radiogroup_item2))
                            .setChecked(true);
                }
                else if ("10".equals(mDistance))
                {
                    ((RadioButton) view.findViewById(R.id.dialogitem_view_do_filter_layout_distance_radiogroup_item3))
                            .setChecked(true);
                }
                // Only mAgeFrom picks the button, because the two age fields are always written
                // together. For example, "22" checks item3, the 22–30 range.
                if (TextUtils.isEmpty(mAgeFrom))
                {
                    ((RadioButton) view.findViewById(R.id.dialogitem_view_do_filter_layout_age_radiogroup_item1))
                            .setChecked(true);
                }
                else if ("16".equals(mAgeFrom))
                {
                    ((RadioButton) view.findViewById(R.id.dialogitem_view_do_filter_layout_age_radiogroup_item2))
                            .setChecked(true);
                }
                else if ("22".equals(mAgeFrom))
                {
                    ((RadioButton) view.findViewById(R.id.dialogitem_view_do_filter_layout_age_radiogroup_item3))
                            .setChecked(true);
                }
                // Status and portrait have only two states: empty means "all" and "true" is the
                // single filter value.
                if (TextUtils.isEmpty(mStatus))
                {
                    ((RadioButton) view.findViewById(R.id.dialogitem_view_do_filter_layout_status_radiogroup_item1))
                            .setChecked(true);
                }
                else if ("true".equals(mStatus))
                {
                    ((RadioButton) view.findViewById(R.id.dialogitem_view_do_filter_layout_status_radiogroup_item2))
                            .setChecked(true);
                }
                if (TextUtils.isEmpty(mPortrait))
                {
                    ((RadioButton) view.findViewById(R.id.dialogitem_view_do_filter_layout_portrait_radiogroup_item1))
                            .setChecked(true);
                }
                else if ("true".equals(mPortrait))
                {
                    ((RadioButton) view.findViewById(R.id.dialogitem_view_do_filter_layout_portrait_radiogroup_item2))
                            .setChecked(true);
                }
                // define listener
                mSexRadioGroup.setOnCheckedChangeListener(this);
                // The listeners are attached only after the initial setChecked calls, so building
                // the dialog never fires onCheckedChanged or rewrites the fields.
                mDistanceRadioGroup.setOnCheckedChangeListener(this);
                mAgeRadioGroup.setOnCheckedChangeListener(this);
                mStatusRadioGroup.setOnCheckedChangeListener(this);
                mPortraitRadioGroup.setOnCheckedChangeListener(this);
                builder.setView(view);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The fields already hold the dialog's choices. OK saves them and restarts
                        // at page 1 so the new filter does not mix with earlier pages. The dialog
                        // is not removed, and its radios still match what was saved.
                        mPage = 1;
                        doStoreFilterCondition();
                        doTask();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The radios already wrote the cancelled choice: the saved filter comes
                        // back, and the dialog is built from it next time.
                        doGetFilterCondition();
                        // Removing the dialog forces onCreateDialog to run on the next showDialog,
                        // so the radios are rebuilt from the reloaded fields.
                        removeDialog(DIALOG_DO_FILTER);
                    }
                });
                dialog = builder.create();
            }
                break;
            default:
            {
                // All other dialog ids, for example the wait dialog shown in init(), are left to
                // the superclass.
                dialog = super.onCreateDialog(id);
            }
                break;
        }
        return dialog;
    }

    /**
     * user click the radio item
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // The switch uses only checkedId and ignores the group, which works because every radio id
        // is distinct across the five groups. Each case writes the value SearchUsersTask sends
        // unchanged.
        switch (checkedId)
        {
            case R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item1:
            {
                // all
                mSex = "";
            }
                break;
            case R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item2:
            {
                // male
                mSex = "m";
            }
                break;
            case R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item3:
            {
                // female
                mSex = "f";
            }
                break;
            case R.id.dialogitem_view_do_filter_layout_distance_radiogroup_item1:
            {
                // all
                mDistance = "";
            }
                break;
            case R.id.dialogitem_view_do_filter_layout_distance_radiogroup_item2:
            {
                // 3km
                mDistance = "3";
            }
                break;

            case R.id.dialogitem_view_do_filter_layout_distance_radiogroup_item3:
            {
                // 10km
                mDistance = "10";
            }
                break;
            case R.id.dialogitem_view_do_filter_layout_age_radiogroup_item1:
            {
                // all
                mAgeFrom = "";
                // Both bounds are cleared, so the task sends neither age_from nor age_to.
                mAgeTo = "";
            }
                break;
            case R.id.dialogitem_view_do_filter_layout_age_radiogroup_item2:
            {
                // 16-22
                mAgeFrom = "16";
                // The button sets the range as a pair, for example from "16" to "22". This lets
                // the dialog restore the button from mAgeFrom alone.
                mAgeTo = "22";
            }
                break;
            case R.id.dialogitem_view_do_filter_layout_age_radiogroup_item3:
            {
                // 22-30
                mAgeFrom = "22";
                mAgeTo = "30";
            }
                break;
            case R.id.dialogitem_view_do_filter_layout_status_radiogroup_item1:
            {
                // all
                mStatus = "";
            }
                break;
            case R.id.dialogitem_view_do_filter_layout_status_radiogroup_item2:
            {
                // online
                mStatus = "true";
            }
                break;
            case R.id.dialogitem_view_do_filter_layout_portrait_radiogroup_item1:
            {
                // all
                mPortrait = "";
            }
                break;
            case R.id.dialogitem_view_do_filter_layout_portrait_radiogroup_item2:
            {
                // has portrait
                mPortrait = "true";
            }
                break;
            // Ids not listed here leave the fields unchanged, including the -1 a RadioGroup
            // reports when its check is cleared.
            default:
                break;
        }
    }
}
