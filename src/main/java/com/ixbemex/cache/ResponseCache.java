package com.ixbemex.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The last parsed web response of each kind, kept in memory under the response's class name.
 */
public class ResponseCache {

	private static final ResponseCache instance = new ResponseCache();

	private final ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();

	public static ResponseCache getInstance() {
		return instance;
	}

	public void put(String key, Object value) {
		// ConcurrentHashMap rejects a null key or value with NullPointerException.
		map.put(key, value);
	}

	public Object get(String key, Object defaultValue) {
		Object value = map.get(key);
		// Stored values are never null, so defaultValue is returned only when the key is absent.
		return value != null ? value : defaultValue;
	}
}
