/*
 * This singleton either posts a status-bar notification for an incoming message or, when the chat
 * screen is on top of a running task, only plays an alert sound. updateNotification first cancels
 * any earlier notification with the same type, then builds a new one that opens
 * MainChattingActivity; the type value serves both as the switch case and as the notification id.
 * The application context is taken in the constructor, and the media player field is replaced each
 * time a sound plays.
 */
package com.ralrorix.framework.view;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.module.chatting.MainChattingActivity;
import com.ralrorix.module.chatting.SubChattingActivity;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.List;

public class CustomNotification {
	private static final String TAG = CustomNotification.class.getSimpleName();
	public static final int SHOW_MESSAGE = 0x0;
	private Context mContext;
	private static CustomNotification mInstance = null;
	private MediaPlayer mMediaPlayer;
	
	/**
	 * The instance is created on the first call, and every later call returns that same instance.
	 */
	public static CustomNotification getInstance() {
		if (mInstance == null) {
			mInstance = new CustomNotification();
		}
		return mInstance;
	}
	
	private CustomNotification() {
		//Init application context
		if (mContext == null) {
			mContext = FansbookApp.getContext();
		}
	}
	
	/* update a notification corresponding to the type of noti */
	public Notification updateNotification(int type, String title, String message){
		// The notification stays null for any type other than SHOW_MESSAGE and whenever the chat
		// screen is running, so in those cases nothing is posted and the method returns null.
		Notification notification = null;
		
		NotificationManager notificationManager;
		notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		//dismiss the previous notification if exists
		dismissNotification(type);
		
		//new notification
		PendingIntent pendingIntent;
		switch(type){
		//Message
		case SHOW_MESSAGE:
			// When the chat screen is already on top, no notification is built and only the sound
			// plays.
			if (!checkIfChattingIsRunning()) {
				Intent intent = new Intent(mContext, MainChattingActivity.class);
				// SINGLE_TOP reuses MainChattingActivity if it is already at the top of its task
				// instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				// With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one
				// PendingIntent and update its intent.
				pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);   
				notification = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
				notification.setLatestEventInfo(mContext, mContext.getString(
						R.string.app_name), message, pendingIntent);
			} else { 
				playAlertSound();
			}
			break;
		}
		
		//set the default for the notification
		if (notification != null) {
			// Adding these two flags gives the same result as OR because they are distinct bits,
			// but the assignment replaces any flags set earlier. FLAG_AUTO_CANCEL removes the
			// notification when it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL + Notification.FLAG_SHOW_LIGHTS;
			
			notification.defaults |= Notification.DEFAULT_SOUND;
			// The notification is posted under the id type, which matches the id that
			// dismissNotification cancelled above, so at most one notification per type is shown.
			notificationManager.notify(type, notification);
		}
		return notification;
	}
	
	//Play a default alert sound
	private void playAlertSound() {
		// If no default notification sound is set, the default ringtone is used instead.
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (alert == null) {
            // alert is null, using backup
			alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

        }
		// Each call creates a new player and stores it in the field. Every early return releases
		// that player before leaving.
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(mContext, alert);
		} catch (Exception e) {
			LogUtil.log(TAG, e.toString());
			mMediaPlayer.release();
			return;
		}
		
		final AudioManager audioManager = 
				(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		
		// Playback is skipped when the alarm stream is muted, because the sound plays on that
		// stream.
		if(audioManager.getStreamVolume(
				AudioManager.STREAM_ALARM) == 0) {
			mMediaPlayer.release();
			return;
		}
		// MediaPlayer requires the stream type to be set before prepare.
		mMediaPlayer.setAudioStreamType(
				AudioManager.STREAM_ALARM);
		try {
			mMediaPlayer.prepare();
		} catch (Exception e) {
			LogUtil.log(TAG, e.toString());
			mMediaPlayer.release();
			return;
		}
		// The player releases itself when playback completes, since nothing else keeps it once the
		// sound has finished.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mMediaPlayer.start();
	}
	
	/** dismiss the notification corresponding to the type of notification */
	private void dismissNotification(int type){
		NotificationManager notificationManager; 
		notificationManager = (NotificationManager)mContext.
				getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(type);
	}
	
	private boolean checkIfChattingIsRunning() {
		return checkIfActivityIsRunning(SubChattingActivity.class.getSimpleName());
	}
	
	/* checkIfActivityIsRunning()
	 * param: activityName
	 * return: if the activity is running on top of a task
	 */
	private boolean checkIfActivityIsRunning(String activityName) {
		ActivityManager activityManager = (ActivityManager)
				mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos 
			= activityManager.getRunningTasks(10);
		boolean isRunning = false;

		for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
			ComponentName componentName = taskInfo.topActivity;
			String classname = componentName.getClassName();
			
			// The match is a substring test on the full class name, so
			// "com.example.SubChattingActivity" matches "SubChattingActivity".
			if (classname.contains(activityName)){
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
