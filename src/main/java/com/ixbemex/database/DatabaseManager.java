/*
 * Holds one process-wide DatabaseHelper for the file adj_sj_client.sqlite at schema version 51 and
 * hands out open databases. getInstance builds it lazily from the application context. The DAOs
 * either call getDatabase, which caches one connection, or open a readable one directly.
 */
package com.ixbemex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixbemex.application.AdjApplication;

public class DatabaseManager {

	private static DatabaseManager instance;

	private SQLiteDatabase database;

	private final DatabaseHelper helper;


	private DatabaseManager(Context context) {
		helper = new DatabaseHelper(context,
				"adj_sj_client.sqlite",
				null,
				51);
	}

	/**
	 * The first call creates the instance and later calls return that same object.
	 */
	public static DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager(AdjApplication.getInstance().getApplicationContext());
		}
		return instance;
	}

	private SQLiteDatabase openWritableDatabase() throws SQLiteException {
		try {
			return helper.getWritableDatabase();
		}
		catch (SQLiteException ex) {
			// The cause's message is dropped, so only this fixed text reaches the caller.
			throw new SQLiteException("Database cannot be opened for writing");
		}
	}

	public SQLiteDatabase openReadableDatabase() throws SQLiteException {
		try {
			return helper.getReadableDatabase();
		}
		catch (SQLiteException ex) {
			throw new SQLiteException("Database cannot be opened");
		}
	}

	// 获取数据库实例，如果不存在则尝试创建一个
	public SQLiteDatabase getDatabase() {
		// A cached open connection is returned as is. A new one is opened only when none is cached
		// or the cached one was closed, so callers must still check for null.
		if (database == null || !database.isOpen()) {
			try {
				database = openWritableDatabase();
			}
			catch (SQLiteException ex) {
				try {
					// 如果不能以写权限方式打开数据库，则以只读方式打开
					database = openReadableDatabase();

				}
				catch (SQLiteException e) //如果不能以只读方式打开数据库，则置为null
				{
					database = null;
				}
			}
		}
		return database;
	}

}
