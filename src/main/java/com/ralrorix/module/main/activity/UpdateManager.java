/*
 * Is handed an AppVersion and shows a notice with its change logs. Accepting opens a dialog with a
 * progress bar and starts a thread that saves the download as update.apk in the external cache
 * directory. Progress and the end of the download are posted to the main thread through mHandler,
 * because the dialog and toasts belong to that thread. mCancelled is the state shared by the
 * cancel button and the download thread.
 */
package com.ralrorix.module.main.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.module.main.model.AppVersion;
import com.ralrorix.niurenku.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a newer version of the app: a notice with its change logs, then the download of the
 * package with a progress bar, then the system installer.
 */
public class UpdateManager {

	private static final String TAG = UpdateManager.class.getSimpleName();
	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgressBar;
	private AlertDialog mDownloadDialog;
	/**
	 * Volatile because the cancel button sets it on the main thread and the download loop reads it
	 * on its own thread.
	 */
	private volatile boolean mCancelled = false;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * A forced update ("1" or "true") can't be put off.
	 */
	public void showNoticeDialog(final AppVersion appVersion) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.new_version_app);
		builder.setMessage(appVersion.getChangeLogs());
		builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showDownloadDialog(appVersion.getDownloadUrl());
			}
		});
		// Worked example: "1", "TRUE" or "true" hides the later button and keeps back from closing
		// the notice; "0", an empty string or null lets the user put the update off.
		boolean force = "1".equals(appVersion.getForceUpdate())
				|| "true".equalsIgnoreCase(appVersion.getForceUpdate());
		if (!force) {
			builder.setNegativeButton(R.string.update_later, null);
		}
		builder.setCancelable(!force);
		builder.create().show();
	}

	private void showDownloadDialog(final String downloadUrl) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.download_app_progress, null);
		// Kept in a field so the updates the download thread posts can reach it.
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.downloading_app);
		builder.setView(view);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mCancelled = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// The download runs off the main thread; the dialog stays open until finished dismisses it
		// or the cancel button closes it.
		new Thread() {
			public void run() {
				download(downloadUrl);
			}
		}.start();
	}

	private void download(String downloadUrl) {
		// The file name is always the same, so each download overwrites the last one.
		File apk = new File(mContext.getExternalCacheDir(), "update.apk");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
			// getContentLength is -1 when the server sends no length, and the bar then stays at 0.
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[4096];
			int total = 0;
			int count;
			while (!mCancelled && (count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				total += count;
				// Worked example: with a length of 2,000,000 bytes, 500,000 bytes read gives
				// 500,000 * 100 / 2,000,000 = 25 percent.
				final int progress = length > 0 ? total * 100 / length : 0;
				mHandler.post(new Runnable() {
					public void run() {
						mProgressBar.setProgress(progress);
					}
				});
			}
			out.close();
			in.close();
			// A cancelled download posts nothing more, because the cancel button has already
			// closed the dialog.
			if (!mCancelled) {
				finished(apk);
			}
		} catch (IOException e) {
			LogUtil.log(TAG, e.toString());
			// null tells finished that the download failed.
			finished(null);
		}
	}

	/**
	 * Runs on the main thread via mHandler. It closes the download dialog and either reports
	 * failure, or reports success and opens the file with the package installer. The intent gets a
	 * new task because mContext need not be an activity.
	 */
	private void finished(final File apk) {
		mHandler.post(new Runnable() {
			public void run() {
				mDownloadDialog.dismiss();
				if (apk == null) {
					Toast.makeText(mContext, R.string.update_failure, Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(mContext, R.string.update_success, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
	}
}
