/*
 * Stores and reads GPS points for an order in sj_order_location. insertLocation maps an
 * AdjLocation to ContentValues and writes it through DatabaseManager.getDatabase. findByOrderId
 * reads every point of an order back into AdjLocation objects, and deleteByOrderId removes them
 * all. Writes catch their errors and return 0, while reads let them reach the caller.
 */
package com.ixbemex.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixbemex.database.DatabaseManager;
import com.ixbemex.entity.AdjLocation;

import java.util.ArrayList;

public class OrderLocationDao {

	/**
	 * A null location returns 0 without touching the database; otherwise the result is the row id
	 * from the insert.
	 */
	public static long insertLocation(String orderId, AdjLocation location) {
		if (location == null) {
			return 0L;
		}
		return saveLocation(true, toContentValues(orderId, location), null, null);
	}

	/**
	 * This is the shared write path. An insert yields the new row id, or -1 if SQLite rejects the
	 * row, and an update yields the count of changed rows. The result stays 0 when no database
	 * could be opened or an exception was caught.
	 */
	private static long saveLocation(boolean isInsert, ContentValues contentValues, String whereClause, String[] whereArgs) {
		long rowId = 0;
		try {
			SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
			if (database != null) {
				if (isInsert) {
					rowId = database.insert("sj_order_location", null, contentValues);
				} else {
					rowId = database.update("sj_order_location", contentValues, whereClause, whereArgs);
				}
				Log.i("OrderLocationDao", "update MyLocation success:" + rowId);
			}
		} catch (Exception e) {
			Log.i("OrderLocationDao", "update remind failed" + e.getMessage());
		}

		return rowId;
	}

	public static ArrayList<AdjLocation> findByOrderId(String orderId) {
		String sql = "select  * from sj_order_location where order_id=?";
		return queryLocations(orderId, sql);
	}

	/**
	 * Opens the database read-only and does not catch failures, so an open error or a null orderId
	 * throws to the caller. The cursor is closed before returning.
	 */
	private static ArrayList<AdjLocation> queryLocations(String orderId, String sql) {
		SQLiteDatabase database = DatabaseManager.getInstance().openReadableDatabase();
		Cursor cursor = database.rawQuery(sql, new String[]{orderId.toString()});
		ArrayList<AdjLocation> locations = null;
		try {
		if (cursor.getCount() >= 0) {
			locations = new ArrayList<AdjLocation>();
		}

		// Each row becomes one AdjLocation. Columns are looked up by name, so their order in the
		// table does not matter, and no match gives an empty list.
		while (cursor.moveToNext()) {
			AdjLocation location = new AdjLocation();
			location.setId(cursor.getLong(cursor.getColumnIndex("id")));
			int index = cursor.getColumnIndex("lng");
			location.setLongitude(cursor.getDouble(index));
			location.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
			location.setProvider(cursor.getString(cursor.getColumnIndex("type")));
			location.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			location.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			location.setSpeed(cursor.getDouble(cursor.getColumnIndex("speed")));
			location.setAccuracy(cursor.getFloat(cursor.getColumnIndex("accuracy")));

			locations.add(location);
		}
		} finally {
			cursor.close();
		}
		return locations;
	}


	private static ContentValues toContentValues(String orderId, AdjLocation location) {
		ContentValues contentValues = new ContentValues();
		// An id is written only when positive; otherwise it is left out so the autoincrement key
		// assigns one. For example, an id of 12 makes the insert use key 12.
		if (location.getId() > 0L) {
			contentValues.put("id", location.getId());
		}

		contentValues.put("order_id", orderId);
		contentValues.put("lng", location.getLongitude());
		contentValues.put("lat", location.getLatitude());
		contentValues.put("type", location.getProvider());
		contentValues.put("time", location.getTime());
		contentValues.put("address", location.getAddress());
		contentValues.put("accuracy", location.getAccuracy());
		contentValues.put("speed", location.getSpeed());
		return contentValues;
	}

	public static void deleteByOrderId(String orderId) {
		try {
			// All points of the order go in one statement. SQL errors are printed and not passed
			// to the caller.
			SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
			db.execSQL(String.format("delete from %s where %s=?", "sj_order_location", "order_id"),
					new Object[] { orderId });
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
}
