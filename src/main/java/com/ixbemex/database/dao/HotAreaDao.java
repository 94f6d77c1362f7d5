/*
 * Removes old hot-area rows for one user code from sj_hot_area.
 */
package com.ixbemex.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixbemex.database.DatabaseManager;
import com.ixbemex.util.Logging;

/**
 * 热门区域数据库操作Dao
 */
public class HotAreaDao {
 
	public static boolean deleteHotAreas(String ucode) {
		boolean isSuccess = false;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			if (db != null) {
				// The cutoff is the current time minus 1000*60*60*24 = 86,400,000 ms, so only rows
				// created more than 24 hours ago go. The method returns true once the statement
				// runs without error.
				db.execSQL("delete from sj_hot_area where ucode=? and create_time < ?",
						new Object[] { ucode, System.currentTimeMillis() - 1000 * 60 * 60 * 24 });
				isSuccess = true;
			}
		} catch (Exception ex) {
			Logging.debug("HotAreaDao", ex.getMessage());
		}
		return isSuccess;
	}
}
