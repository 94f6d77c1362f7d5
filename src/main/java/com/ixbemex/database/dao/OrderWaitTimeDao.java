/*
 * Stores wait times per order in sj_order_time. saveWaitTime picks insert or update by the
 * entity's id, and both end in saveValues, which writes through DatabaseManager.getDatabase and
 * logs the order id and wait time. findByOrderId reads back the newest row for an order, and
 * deleteByOrderId removes all its rows.
 */
package com.ixbemex.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixbemex.database.DatabaseManager;
import com.ixbemex.pojo.OrderWaitTime;
import com.ixbemex.util.Logging;

/**
 * OrderWaitTime数据库操作Dao
 */
public class OrderWaitTimeDao {

	/**
	 * 数据库保存，如id>0则执行更新，否则直接进行插入
	 * @param orderWaitTime 等待时间实体
	 */
	public static long saveWaitTime(OrderWaitTime orderWaitTime) {
		if (orderWaitTime == null)
			return 0L;
		ContentValues values = toContentValues(orderWaitTime);
		// An entity with id 7 updates the row with id 7 and returns the count of changed rows. An
		// entity with id 0 is inserted and returns the new row id.
		return (orderWaitTime.getId() > 0) ? updateWaitTime(orderWaitTime) : saveValues(true, values, null, null);
	}

	/**
	 * Returns 0 when no database is available or an exception is caught. A failed insert that
	 * throws nothing yields -1 from SQLite.
	 */
	private static long saveValues(boolean isInsert, ContentValues contentValues, String whereClause, String[] whereArgs) {
		long rowId = 0L;
		try {
			SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
			if (database != null) {
				if (isInsert) {
					rowId = database.insert("sj_order_time", null, contentValues);
				} else {
					rowId = database.update("sj_order_time",
							contentValues,
							whereClause,
							whereArgs);
				}
				Logging.info("OrderWaitTime",
						String.format("update watitime sucess orderid=%s-ordertime%s",
								contentValues.get("orderid"),
								contentValues.get("waitetime")));
			}
		}catch (Exception ex) {
			Logging.debug("OrderWaitTime", ex.getMessage());
			Logging.info("OrderWaitTime",
					String.format("update watitime failed orderid=%s-ordertime%s",
							contentValues.get("orderid"),
							contentValues.get("waitetime")));
		}
		return rowId;
	}

	/**
	 * 数据库查找
	 * @param orderId 订单id
	 */
	public static OrderWaitTime findByOrderId(String orderId) {
		OrderWaitTime orderWaitTime = new OrderWaitTime();
		Cursor cursor = null;
		try {
			SQLiteDatabase database = DatabaseManager.getInstance().openReadableDatabase();
			// Rows are sorted by id descending, so the first row is the most recently inserted one
			// for the order. If nothing matches, reading the empty cursor throws, and the catch
			// returns the fresh object with default fields rather than null.
			cursor = database.rawQuery("select * from sj_order_time where orderid=? order by id desc",
					new String[] { orderId });
			if (cursor != null) {
				cursor.moveToFirst();
			} else {
				return null;
			}
			orderWaitTime.setId(cursor.getInt(cursor.getColumnIndex("id")));
			orderWaitTime.setOrderId(cursor.getString(cursor.getColumnIndex("orderid")));
			orderWaitTime.setWatitime(cursor.getDouble(cursor.getColumnIndex("waitetime")));
			return orderWaitTime;
		} catch (Exception ex) {
			Logging.debug("OrderWaitTime", ex.getMessage());
			return orderWaitTime;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	public static long updateWaitTime(OrderWaitTime orderInfo) {
		// A null entity or a null order id returns 0 without writing. Otherwise the row is matched
		// by its id.
		if (orderInfo == null || orderInfo.getOrderId() == null){
			return 0L;
		}
		ContentValues contentValues = toContentValues(orderInfo);
		//更新
		String whereClause = String.format("%s = ?", "id");
		String[] whereArgs = new String[] { String.valueOf(orderInfo.getId()) };
		return saveValues(false, contentValues, whereClause, whereArgs);
	}

	public static void deleteByOrderId(String orderId) {
		try {
			// Exceptions are caught and discarded, so the method returns normally whether or not
			// rows were deleted.
			SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
			if (db != null) {
				db.execSQL(String.format("delete from %s where %s=?",
						"sj_order_time",
						"orderid"),
						new Object[] { orderId });
			}
		} catch (Exception ex) {
		}
	}

	private static ContentValues toContentValues(OrderWaitTime orderInfo) {
		ContentValues contentValues = new ContentValues();
		// As in the location table, an id is included only when positive, so an insert lets the
		// table assign it.
		if (orderInfo.getId() > 0) {
			contentValues.put("id",
					orderInfo.getId());
		}
		contentValues.put("orderid",
				orderInfo.getOrderId());
		if (orderInfo.getUcode() == null)
			;
		contentValues.put("ucode",
				"");

		contentValues.put("waitetime",
				orderInfo.getWatitime());
		return contentValues;
	}
}
