/*
 * An LruCache of bitmaps keyed by string, whose budget and entry sizes are both counted in bytes.
 */
package com.ixbemex.api;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，最多占用最大可用内存的 1/8
 */
public class MemoryCache extends LruCache<String, Bitmap> {

	public MemoryCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Counting bytes here matches the byte budget set in the constructor; without this
		// override each entry would count as 1.
		return bitmap.getByteCount();
	}
}
