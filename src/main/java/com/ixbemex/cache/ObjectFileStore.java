/*
 * Saves, loads and deletes Java-serialized objects at file paths. All three operations are
 * synchronized on the class, so one process never reads a file while writing it. Failures are
 * printed, and a read then yields null.
 */
package com.ixbemex.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 用 Java 序列化把对象保存到文件，键即文件路径
 */
public class ObjectFileStore {

	/**
	 * 读取对象，文件不存在或读取失败时返回 null
	 */
	public static synchronized Object readObject(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// Returns the object as Object; the caller casts it, and a class mismatch surfaces
			// there, not here.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// A missing file and a failed read both give null, so callers cannot tell them apart.
			return null;
		} finally {
			close(in);
		}
	}

	public static synchronized void writeObject(String path, Object obj) {
		File file = new File(path);
		// The path needs a parent directory; mkdirs creates any missing levels first.
		file.getParentFile().mkdirs();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	public static synchronized void deleteObject(String path) {
		// The boolean from delete is ignored, so deleting a missing file is silent.
		new File(path).delete();
	}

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
