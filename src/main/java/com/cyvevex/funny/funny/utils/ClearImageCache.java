/*
 * Clears Glide's image caches: the disk cache on a new background thread, the memory cache on the
 * calling thread.
 */
package com.cyvevex.funny.funny.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

public class ClearImageCache {
	
	private Context mContext = null;
	
	public ClearImageCache(Context mContext) {
		this.mContext = mContext;
	}
	
	public void clearImageDiskCache() {
		try {
			// Glide requires disk clearing off the main thread and memory clearing on it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Glide.get(mContext.getApplicationContext()).clearDiskCache();
				}
			}).start();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void clearImageMemoryCache() {
		try {
			Glide.get(mContext).clearMemory();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
