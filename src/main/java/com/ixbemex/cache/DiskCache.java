/*
 * Stores strings as UTF-8 files in one directory, with one file per key named by the key's
 * hashCode. Writes overwrite the file. Reads return null when the file is missing or cannot be
 * read, and I/O errors are only printed.
 */
package com.ixbemex.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 磁盘缓存：每个键一个文件，文件名为键的 hashCode
 */
public class DiskCache {

	private File cacheDir;

	private DiskCache(File cacheDir) {
		this.cacheDir = cacheDir;
		// The result of mkdirs is ignored; if the directory cannot be made, later writes fail
		// inside put's catch.
		cacheDir.mkdirs();
	}

	/** 图片缓存，放在外部缓存目录（不可用时用内部缓存目录）的 images 下 */
	public DiskCache(Context context) {
		// External cache can be null when that storage is unavailable, so the internal cache dir
		// is used instead.
		this(new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
				"images"));
	}

	/**
	 * Each call makes a new instance; instances on the same directory share files.
	 */
	public static DiskCache get(File cacheDir) {
		return new DiskCache(cacheDir);
	}

	public static DiskCache getInstance(File cacheDir) {
		return get(cacheDir);
	}

	public File getCacheFile(String key) {
		// Keys with equal hashCode map to the same file, so the later put wins; a negative hash
		// gives a name like "-1234".
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	/** null 按 String.valueOf 存为 "null" */
	public void put(String key, String value) {
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so a shorter value leaves no stale
			// tail.
			out = new FileOutputStream(getCacheFile(key));
			out.write(String.valueOf(value).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** 没有缓存时返回 null */
	public String getAsString(String key) {
		File file = getCacheFile(key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			// The file is read in 1 KB chunks into memory, so the whole value is held at once.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// A read error looks the same to callers as a missing entry.
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Close failures are printed and swallowed so they never mask the value already returned.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
