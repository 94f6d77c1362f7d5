/*
 * Loads images from http URLs into ImageViews, using a memory cache, a file cache and a pool of
 * five threads. display shows a memory hit at once; otherwise it queues a LoadRunnable. The
 * LoadRunnable reads the cache file or downloads the image, puts the result in memory and posts a
 * DisplayRunnable to the UI thread. The imageViews map records the latest URL asked for each view,
 * and isStale checks it so a view only gets the bitmap of its most recent request.
 */
package com.ixbemex.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ixbemex.cache.DiskCache;
import com.ixbemex.api.MemoryCache;
import com.ixbemex.util.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	private MemoryCache memoryCache = new MemoryCache();
	private DiskCache diskCache;
	/**
	 * Weak keys let views be collected while still listed. The synchronized wrapper is needed
	 * because the UI thread writes the map while pool threads read it.
	 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executor;
	private int placeholderResId;

	public ImageLoader(Context context, int placeholderResId) {
		diskCache = new DiskCache(context);
		// At most five loads run at once; further requests wait in the pool's queue.
		executor = Executors.newFixedThreadPool(5);
		this.placeholderResId = placeholderResId;
	}

	public void display(String url, ImageView imageView) {
		display(url, imageView, false);
	}

	public void display(String url, ImageView imageView, boolean circle) {
		// Null, empty or non-http URLs, such as a local path like "/sdcard/a.png", show the
		// placeholder and start no load.
		if (org.apache.commons.lang3.StringUtils.isEmpty(url) || !org.apache.commons.lang3.StringUtils.startsWith(url, "http")) {
			imageView.setImageResource(placeholderResId);
			return;
		}

		// Recorded before any load starts, so a later call for the same view with a different URL
		// marks this request stale.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			submitLoad(url, imageView, circle);
			if (placeholderResId > 0) {
				imageView.setImageResource(placeholderResId);
			}
		}
	}

	private void submitLoad(String url, ImageView imageView, boolean circle) {
		ImageRequest req = new ImageRequest(url, imageView,
				circle);
		executor.submit(new LoadRunnable(req));
	}

	/**
	 * Checks the cache file first; a decodable file means no network access. Circle images are
	 * decoded straight from the stream, compressed, cropped, and the cropped form is saved to the
	 * cache file. Plain images are streamed into the file and then decoded from it; on error the
	 * partial file is deleted and null is returned.
	 */
	private Bitmap downloadBitmap(String url, boolean circle) {
		File f = diskCache.getCacheFile(url);
		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		}

		if (circle) {
			try {
				Bitmap bitmap = BitmapFactory
						.decodeStream(new URL(url).openStream());
				bitmap = ImageUtil.compressImage(bitmap);
				b = ImageUtil.getCircleBitmap(bitmap);
				if (b != null) {
					ImageUtil.saveImageFile(b, f.getPath());
					bitmap.recycle();
				} else {
					b = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				b = null;
			}
		} else {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url)
						.openConnection();
				// Allows 30 seconds to connect and 30 seconds for each read.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(f);
				try {
					copyStream(is, os);
				} finally {
					os.close();
				}
				b = decodeFile(f);
			} catch (Exception e) {
				e.printStackTrace();
				f.delete();
			}
		}
		return b;
	}

	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		// Reads 1024-byte chunks until end of stream. A read or write error goes to the caller,
		// which deletes the partial file.
		for (;;) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	private Bitmap decodeFile(File f) {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(f);

			BitmapFactory.Options o = new BitmapFactory.Options();
			// RGB_565 takes two bytes per pixel instead of four, and a sample size of 1 keeps full
			// resolution.
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			o.inPurgeable = true;
			o.inInputShareable = true;
			o.inSampleSize = 1;
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null, o);
			stream.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * A request is stale when its view has no URL recorded or has since been given a different
	 * one.
	 */
	boolean isStale(ImageRequest request) {
		String tag = imageViews.get(request.imageView);
		if (tag == null || !tag.equals(request.url)) {
			return true;
		}
		return false;
	}

	class DisplayRunnable implements Runnable {
		Bitmap bitmap;
		ImageRequest request;

		public DisplayRunnable(Bitmap bitmap, ImageRequest request) {
			this.bitmap = bitmap;
			this.request = request;
		}

		@Override
		public void run() {
			// Checked again on the UI thread, since display may have reassigned the view after
			// this was posted.
			if (isStale(request)) {
				return;
			}
			if (bitmap != null) {		
				request.imageView.setImageBitmap(bitmap);
			} else {
				if (placeholderResId > 0) {
					request.imageView.setImageResource(placeholderResId);
				}
			}
		}

	}

	class LoadRunnable implements Runnable {
		ImageRequest request;

		LoadRunnable(ImageRequest req) {
			request = req;
		}

		@Override
		public void run() {
			// Checked before the download to skip abandoned requests, and again after it, because
			// the view may have been reassigned meanwhile.
			if (isStale(request)) {
				return;
			}
			Bitmap bmp = downloadBitmap(request.url, request.circle);
			memoryCache.put(request.url, bmp);
			if (isStale(request)) {
				return;
			}
			DisplayRunnable displayRunnable = new DisplayRunnable(bmp, request);
			// The view's context must be an Activity, or this cast fails.
			Activity actvt = (Activity) request.imageView.getContext();
			actvt.runOnUiThread(displayRunnable);
		}

	}

	private class ImageRequest {
		public boolean circle;
		public String url;
		public ImageView imageView;

		public ImageRequest(String url, ImageView imageView, boolean circle) {
            this.url = url;
			this.imageView = imageView;
			this.circle = circle;
		}
	}
}
