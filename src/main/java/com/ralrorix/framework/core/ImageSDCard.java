/*
 * Writes and reads JPEG images at <external storage root>/<cate>/<fileName>.jpeg, where cate is a
 * relative directory such as the constants below. Both methods return null when the storage state
 * equals MEDIA_UNMOUNTED. Saving is write-once: an existing file is left alone and its path
 * returned.
 */
package com.ralrorix.framework.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSDCard {
	private static final String TAG = ImageSDCard.class.getSimpleName();
	public static final String SMALL = FansbookApp.AUTHORITIES + "/.small";
	public static final String MIDDLE = FansbookApp.AUTHORITIES + "/.middle";
	public static final String ORIGIN = FansbookApp.AUTHORITIES + "/origin";
	private static String sdCard = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * Absolute path of the ORIGIN directory, built once from the external storage root read at
	 * class load.
	 */
	public static final String IMAGE_PATH = sdCard + "/" + ORIGIN;

	public String saveBitmapDrawable(BitmapDrawable drawable, String fileName,
			String cate) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)) {
			return null;
		}
		File parent = new File(sdCard + "/" + cate);
		if (!parent.exists()) {
			parent.mkdirs();
		}

		File image = new File(sdCard + "/" + cate + "/" + fileName + ".jpeg");

		// Existing files are not overwritten, so a second save under the same name keeps the first
		// image.
		if (!image.exists()) {
			LogUtil.log(TAG,"SDCard don't exist the image");
			try {
				image.createNewFile();
				FileOutputStream fos = new FileOutputStream(image);
				Bitmap bitmap = drawable.getBitmap();
				// JPEG at quality 80. An IOException is logged and the file removed.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
					fos.flush();
				}
				fos.close();
			} catch (IOException e) {
				LogUtil.log(TAG,e.toString());
				// A failed write leaves no file behind, so a later save writes it anew.
				image.delete();
			}
		}

		// The path is returned whether or not the write above succeeded.
		return image.getAbsolutePath();
	}

	/**
	 * Returns null when the file is absent or unreadable, which AsyncImageLoader treats as a cue
	 * to download.
	 */
	public BitmapDrawable getDrawable(String fileName, String cate) {
		BitmapDrawable bitmapDrawable = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)) {
			return null;
		}
		File image = new File(sdCard + "/" + cate + "/" + fileName + ".jpeg");
		
		if (image.exists()) {
			try {
				FileInputStream is = new FileInputStream(image);
				bitmapDrawable = new BitmapDrawable(is);
				is.close();
			} catch (IOException e) {
				LogUtil.log(TAG,e.toString());
			}
		}

		return bitmapDrawable;
	}
}
