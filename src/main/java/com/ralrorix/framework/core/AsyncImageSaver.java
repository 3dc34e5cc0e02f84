/*
 * Moves image writes off the caller's thread onto one background thread, so saves run one at a
 * time in submission order. Each job builds its own ImageSDCard and ignores the returned path.
 */
package com.ralrorix.framework.core;

import android.graphics.drawable.BitmapDrawable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageSaver {
	
	private static AsyncImageSaver asyncImageSaver;
	
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	
	public static AsyncImageSaver getInstance(){
		if(asyncImageSaver == null){
			asyncImageSaver = new AsyncImageSaver();
		}
		return asyncImageSaver;
	}
	
	public void saveBitmapDrawable(final BitmapDrawable drawable,final String fileName,final String cate){
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				new ImageSDCard().saveBitmapDrawable(drawable, fileName, cate);
			}
		});
	}
}
