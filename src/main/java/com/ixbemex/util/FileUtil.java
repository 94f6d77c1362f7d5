/*
 * Wraps java.io.File for storage checks, directory creation, file creation and recursive deletion.
 */
package com.ixbemex.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件和目录操作
 */
public class FileUtil {

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void createDirFile(String path) {
		new File(path).mkdirs();
	}

	/**
	 * 创建文件（已存在则沿用），失败时返回 null
	 */
	public static File createNewFile(String path) {
		File file = new File(path);
		try {
			file.getParentFile().mkdirs();
			// The false return for an existing file is ignored, so an existing file is returned as
			// is.
			file.createNewFile();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除文件；目录连同其中的内容一起删除
	 */
	public static void deleteFile(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory. listFiles
		// returns null on an I/O error, and then only the final delete is tried.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}
}
