/*
 * Builds the file path where cached data of one directory and name lives, under the app's storage
 * root.
 */
package com.ixbemex.api;

import com.ixbemex.application.AdjApplication;

/**
 * 缓存文件路径：外部存储根目录下 /aidaijia/sj/cache/目录/文件名
 */
public class CachePathUtil {

	public static String buildCachePath(String dir, String name) {
		return String.format("%s%s%s/%s", AdjApplication.rootPath, "/aidaijia/sj/cache/", dir, name);
	}
}
