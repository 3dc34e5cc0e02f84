/*
 * Shows a remote image in an ImageView, looking in three places: an in-memory map of soft
 * references keyed by URL, then a JPEG on external storage named by the MD5 of the URL inside the
 * cate directory, then the network. A memory hit is drawn at once on the calling thread. A
 * background job on a three-thread pool still runs for every call and posts its drawable back
 * through the Handler. Downloads go into the memory map and are passed to AsyncImageSaver; disk
 * hits are not added to the map.
 */
package com.ralrorix.framework.core;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Md5Util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	private static AsyncImageLoader asyncImageLoader;

	private static final String TAG = AsyncImageLoader.class.getSimpleName();

	private ExecutorService mExecutorService = Executors
	.newFixedThreadPool(3);

	/**
	 * Keyed by the full URL. Soft references let the system reclaim cached drawables when memory
	 * is short. Synchronized, as the loading threads fill it while the main thread reads it.
	 */
	private Map<String, SoftReference<Drawable>> mImageCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	/**
	 * Bound to the looper of the thread that first calls getInstance, which must therefore have
	 * one; posted updates run on that thread.
	 */
	private Handler mHandler = new Handler();
	
	private ImageSDCard mImageSDCard = new ImageSDCard();

	public static AsyncImageLoader getInstance() {
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		return asyncImageLoader;
	}

	public void load(final String url, 
			final String cate, 
			final ImageView iv) {
		
		if (TextUtils.isEmpty(url)) {
			iv.setVisibility(View.GONE);
			LogUtil.log(TAG, "url is null or \"\"");
		} else {
			iv.setVisibility(View.VISIBLE);
			
			// A reclaimed or missing reference leaves the view as it is until the background job
			// posts its result.
			if(mImageCache.containsKey(url)){
				SoftReference<Drawable> softReference = mImageCache.get(url);
				if(softReference != null && softReference.get() != null){
					iv.setImageDrawable(softReference.get());
				}
			}

			mExecutorService.submit(new Runnable() {
				BitmapDrawable bitmapDrawable = null;

				@Override
				public void run() {
					
					// Uses the same MD5 name that the saver writes, so an earlier download is
					// found here.
					bitmapDrawable = mImageSDCard.getDrawable(Md5Util.md5(url), cate);
					
					if (bitmapDrawable == null) {
						LogUtil.log(TAG,"SDCard don't exists the image");
						try {
							InputStream in = new URL(url).openStream();
							bitmapDrawable = new BitmapDrawable(in);
							in.close();

							mImageCache.put(url, new SoftReference<Drawable>(
									bitmapDrawable));
							
							AsyncImageSaver
									.getInstance().saveBitmapDrawable(
											bitmapDrawable, Md5Util.md5(url),
											cate);

						} catch (MalformedURLException e) {
							LogUtil.log(TAG,e.toString());
						} catch (IOException e) {
							LogUtil.log(TAG,e.toString());
						}
					} else {
						LogUtil.log(TAG,"SDCard exist the image");
					}

					// If disk and network both fail the field is still null, and posting it clears
					// the view's image.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							iv.setImageDrawable(bitmapDrawable);
						}
					});
				}
			});
		}
	}

}
