/*
 * Wraps Android SharedPreferences as static typed reads and writes on a named private preferences
 * file, and uses "prefs_cache" when no file name is given. Each single-key overload goes through
 * getValue or saveValue, which pick the typed SharedPreferences call from the runtime class of the
 * default or the value. saveData repeats that dispatch for a whole map in one editor. Every write
 * ends with commit, so the change is persisted before the call returns. The file is opened again
 * through the application context on each call, so no preferences object or Context is held
 * between calls.
 */
package com.ixbemex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixbemex.application.AdjApplication;

import java.util.HashMap;

/**
 * 本地缓存的包装类
 */
public class SharedPreferencesUtil {
	public final static String DEFAULT_FILE_NAME = "prefs_cache";// 缺省情况下使用的本地存储数据的名字

	/**
	 * 清除所有存储在默认文件中的数据
	 */
	public static void clear() {
		SharedPreferencesUtil.clear(DEFAULT_FILE_NAME);
	}

	/**
	 * Removes every key in the named file. Unlike remove and saveValue, exceptions here are not
	 * caught and reach the caller.
	 */
	public static void clear(String file_name) {
		Editor editor = getAppContext().getSharedPreferences(file_name,
				Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Gets the context from the application singleton on each call, so callers never pass a
	 * Context in.
	 */
	private static Context getAppContext() {
		return AdjApplication.getInstance().getApplicationContext();
	}

	/**
	 * 从指定的本地缓存中得到一个boolean的值，如果有错，则返回false
	 * 
	 * @param key
	 *            如果缺省情况下使用的默认文件，则可以使用此种方式
	 */
	public static Boolean getBooleanValue(String key) {
		return getBooleanValue(DEFAULT_FILE_NAME, key);
	}

	/**
	 * 从本地缓存中得到一个boolean的值，如果有错，则返回false
	 * 
	 * @param file_name
	 * @param key
	 */
	public static Boolean getBooleanValue(String file_name, String key) {
		// Passing false as the default makes getValue take its Boolean branch, so a missing key
		// yields false.
		Object obj = getValue(file_name, key, false);
		return obj == null || !(obj instanceof Boolean) ? Boolean.valueOf(false)
				: (Boolean) obj;
	}

	/**
	 * 从指定的本地缓存中得到一个 int的值，如果有错，则返回0
	 * 
	 * @param key
	 *            如果缺省情况下使用的默认文件，则可以使用此种方式
	 */
	public static Integer getIntValue(String key) {
		return getIntValue(DEFAULT_FILE_NAME, key);
	}

	public static Integer getIntValue(String file_name, String key) {
		// The Integer default of 0 selects the getInt branch, so a missing key yields 0.
		Object obj = getValue(file_name, key, 0);
		return obj == null || !(obj instanceof Integer) ? Integer.valueOf(0)
				: (Integer) obj;
	}

	/**
	 * 从指定的本地缓存中得到一个long型的数字,如果有错则返回0
	 * 
	 * @param key
	 */
	public static Long getLongValue(String key) {
		return getLongValue(DEFAULT_FILE_NAME, key, 0L);
	}

	/**
	 * 从指定的本地缓存中得到一个long型的数字,如果不存在则返回缺省值
	 * 
	 * @param key
	 */
	public static Long getLongValue(String key, Long default_value) {
		return getLongValue(DEFAULT_FILE_NAME, key, default_value);
	}

	/**
	 * 从指定的本地缓存中文件中得到一个long型的数字,如果不存在则返回缺省值
	 * 
	 * @param key
	 */
	public static Long getLongValue(String file_name, String key,
			Long default_value) {
		// The runtime type of default_value picks the getLong branch. A null default matches no
		// branch, so getValue returns null and the result becomes 0, not the default. Example: a
		// missing key with default 5L returns 5, but with a null default it returns 0.
		Object obj = getValue(file_name, key, default_value);
		return obj == null || !(obj instanceof Long) ? Long.valueOf(0L)
				: (Long) obj;
	}

	/**
	 * 从指定的本地缓存中得到一个字符串，如果有错，则返回空字符串
	 * 
	 * @param key
	 *            如果缺省情况下使用的默认文件，则可以使用此种方式
	 */
	public static String getStringValue(String key) {
		return getStringValue(DEFAULT_FILE_NAME, key);
	}

	/**
	 * 从指定的本地缓存中得到一个字符串，如果有错，则返回空字符串
	 * 
	 * @param file_name
	 * @param key
	 */
	public static String getStringValue(String file_name, String key) {
		// The empty-string default selects getString, so a missing key yields "".
		Object obj = getValue(file_name, key, "");
		return obj == null || !(obj instanceof String) ? "" : (String) obj;
	}

	/**
	 * 从指定的文件中指定的key值的数据
	 * 
	 * @param file_name
	 * @param key
	 * @param default_value
	 */
	private static Object getValue(String file_name, String key,
			Object default_value) {
		// The class of default_value decides both which typed getter runs and what a missing key
		// returns. A default outside Boolean, String, Long, Integer and Float, null included,
		// returns null without looking up the key.
		SharedPreferences preferences = getAppContext().getSharedPreferences(
				file_name, Context.MODE_PRIVATE);
		if (default_value instanceof Boolean) {
			return Boolean.valueOf(preferences.getBoolean(key,
					((Boolean) default_value).booleanValue()));
		} else if (default_value instanceof String) {
			return preferences.getString(key, (String) default_value);
		} else if (default_value instanceof Long) {
			return Long.valueOf(preferences.getLong(key,
					((Long) default_value).longValue()));
		} else if (default_value instanceof Integer) {
			return Integer.valueOf(preferences.getInt(key,
					((Integer) default_value).intValue()));
		} else if (default_value instanceof Float) {
			return Float.valueOf(preferences.getFloat(key,
					((Float) default_value).floatValue()));
		} else {
			return null;
		}
	}

	/**
	 * 判断是否存在缺省存储数据中对应key的数据
	 * 
	 * @param key
	 *            如果缺省情况下使用的默认文件，则可以使用此种方式
	 */
	public static boolean isExistKey(String key) {
		return isExistKey(DEFAULT_FILE_NAME, key);
	}

	/**
	 * 判断是否存在指定存储文件中对应key的数据
	 * 
	 * @param file_name
	 * @param key
	 */
	public static boolean isExistKey(String file_name, String key) {
		SharedPreferences preferences = getAppContext().getSharedPreferences(
				file_name, Context.MODE_PRIVATE);
		return preferences.contains(key);
	}

	public static void remove(String key) {
		remove(DEFAULT_FILE_NAME, key);
	}
	
	/**
	 * Exceptions from opening or committing are printed and swallowed, so the caller never learns
	 * of a failed removal.
	 */
	public static void remove(String file_name, String key) {
		try {
			Editor editor = getAppContext().getSharedPreferences(file_name,
					Context.MODE_PRIVATE).edit();
			editor.remove(key);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向指定的缓存中保存一个boolean的值
	 * 
	 * @param key
	 * @param value
	 */
	public static void saveBooleanValue(String key, boolean value) {
		saveBooleanValue(DEFAULT_FILE_NAME, key, value);
	}

	/**
	 * 向指定的缓存中保存一个boolean的值
	 * 
	 * @param file_name
	 * @param key
	 * @param value
	 */
	public static void saveBooleanValue(String file_name, String key,
			boolean value) {
		// The boolean is autoboxed to Boolean, which routes saveValue to putBoolean.
		saveValue(file_name, key, value);
	}

	/**
	 * 保存缺省存储数据的数据
	 * 
	 * @param key
	 * @param value
	 */
	public static void saveIntValue(String key, int value) {
		saveIntValue(DEFAULT_FILE_NAME, key, value);
	}

	/**
	 * 保存指定的缺省存储数据的数据
	 * 
	 * @param key
	 * @param value
	 */
	public static void saveIntValue(String file_name, String key, int value) {
		saveValue(file_name, key, value);
	}

	/**
	 * 保存一个是long型的值
	 * 
	 * @param key
	 * @param value
	 */
	public static void saveLongValue(String key, Long value) {
		saveLongValue(DEFAULT_FILE_NAME, key, value);
	}

	/**
	 * 保存一个是long型的值
	 * 
	 * @param file_name
	 * @param key
	 * @param value
	 */
	public static void saveLongValue(String file_name, String key, Long value) {
		// A null Long matches none of the typed branches in saveValue and is stored as the text
		// "null".
		saveValue(file_name, key, value);
	}

	/**
	 * 保存缺省存储数据的数据
	 * 
	 * @param key
	 * @param value
	 */
	public static void saveStringValue(String key, String value) {
		saveStringValue(DEFAULT_FILE_NAME, key, value);
	}

	/**
	 * 保存指定的缺省存储数据的数据
	 * 
	 * @param key
	 * @param value
	 */
	public static void saveStringValue(String file_name, String key,
			String value) {
		// A null String also fails every instanceof test, so it is stored as the text "null" and
		// the key is not removed.
		saveValue(file_name, key, value);
	}

	/**
	 * 保存指定key值的一个Object对象到某个文件中，基本类型按原类型保存，其他对象以String.valueOf的结果保存
	 * 
	 * @param file_name
	 * @param key
	 * @param value
	 */
	private static void saveValue(String file_name, String key, Object value) {
		// The type dispatch mirrors getValue, so a value saved here reads back with the matching
		// typed getter. Any other object, such as a Double, is stored as its String.valueOf text
		// and only getStringValue returns it. Exceptions are printed and swallowed.
		try {
			Editor editor = getAppContext().getSharedPreferences(file_name,
					Context.MODE_PRIVATE).edit();
			if (value instanceof Boolean)
				editor.putBoolean(key, ((Boolean) value).booleanValue());
			else if (value instanceof String)
				editor.putString(key, (String) value);
			else if (value instanceof Long)
				editor.putLong(key, ((Long) value).longValue());
			else if (value instanceof Integer)
				editor.putInt(key, ((Integer) value).intValue());
			else if (value instanceof Float)
				editor.putFloat(key, ((Float) value).floatValue());
			else
				editor.putString(key, String.valueOf(value));
			// commit writes synchronously and returns whether it succeeded; that result is
			// dropped.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在默认的名字下保存一组Value.
	 * 
	 * @param data
	 */
	public void saveData(HashMap<String, Object> data) {
		// saveData is an instance method, unlike every other method here, so callers need a
		// SharedPreferencesUtil object.
		saveData(DEFAULT_FILE_NAME, data);
	}

	/**
	 * 保存一组数据到指定的文件中
	 * 
	 * @param file_name
	 * @param data
	 */
	public void saveData(String file_name, HashMap<String, Object> data) {
		// A null or empty map writes nothing. Otherwise all entries go into one editor and one
		// commit, so the whole map is stored in a single write.
		if (data != null && data.size() > 0) {
			// 获取文件对象
			Editor editor = getAppContext().getSharedPreferences(file_name,
					Context.MODE_PRIVATE).edit();
			for (String key : data.keySet()) {
				Object value = data.get(key);
				// A null value is stored here as an empty string, whereas saveValue would store
				// the text "null".
				if (value == null) {
					editor.putString(key, "");
				} else {
					if (value instanceof Boolean) {
						editor.putBoolean(key, ((Boolean) value).booleanValue());
					} else if (value instanceof String) {
						editor.putString(key, (String) value);
					} else if (value instanceof Long) {
						editor.putLong(key, ((Long) value).longValue());
					} else if (value instanceof Integer) {
						editor.putInt(key, ((Integer) value).intValue());
					} else if (value instanceof Float) {
						editor.putFloat(key, ((Float) value).floatValue());
					} else {
						editor.putString(key, String.valueOf(value));
					}
				}
			}
			editor.commit();
		}
	}
}
