/*
 * Appends timestamped lines to one UTF-8 file per category per day under the external storage log
 * directory. Names are built from jobNumber, the category and the date, and clearLogFile removes
 * files last modified before today's midnight.
 */
package com.ixbemex.util;

import android.os.Environment;

import com.ixbemex.application.AdjApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 日志文件：每个类别每天一个文件 log/工号_类别_yyyy_MM_dd.txt（UploadUtil 按同样的名字上传）
 */
public class LogUtil {

	/** 日志文件名中的工号，为空时取登录司机的工号 */
	public static String jobNumber;

	private static String getLogDir() {
		return String.format("%s%slog", Environment.getExternalStorageDirectory(), File.separator);
	}

	public static synchronized void writeLog(String category, String msg) {
		// Read only while null; once set, the code number is reused for every later file name.
		if (jobNumber == null) {
			jobNumber = AdjApplication.getInstance().getUcode();
		}
		// One timestamp serves both the file date and the line prefix, so a line written at
		// midnight lands in the file of its own date.
		long now = System.currentTimeMillis();
		File file = new File(String.format("%s/%s_%s_%s.txt", getLogDir(), jobNumber, category,
				DateUtil.format(now, "yyyy_MM_dd")));
		file.getParentFile().mkdirs();
		Writer writer = null;
		try {
			// Opened in append mode, so each call adds one line and earlier lines are kept.
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			writer.write(String.format("%s %s\r\n", DateUtil.format(now, "yyyy-MM-dd HH:mm:ss"), msg));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 服务器返回的内容 */
	public static void writeResponse(String msg) {
		writeLog("response", msg);
	}

	/** 删除今天以前的日志文件 */
	public static void clearLogFile() {
		File[] files = new File(getLogDir()).listFiles();
		if (files != null) {
			long today = DateUtil.getTodayTime();
			for (File file : files) {
				// Age is judged by modification time, not by the date in the name, and every file
				// in the directory is checked whatever its category.
				if (file.lastModified() < today) {
					file.delete();
				}
			}
		}
	}
}
