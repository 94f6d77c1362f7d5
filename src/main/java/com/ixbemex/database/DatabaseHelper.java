/*
 * Defines the local SQLite schema of three tables, for order wait times, order location points and
 * hot areas, and builds it through the SQLiteOpenHelper callbacks. The framework calls onCreate
 * when the database file is first made and onUpgrade when the stored version differs from the one
 * passed to the constructor. onUpgrade drops all three tables and reruns onCreate, so every stored
 * row is lost on a version change.
 */
package com.ixbemex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixbemex.util.Logging;

class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The statements run in order, so an SQLiteException from one skips the later tables; the
		// error is only logged and never reaches the caller.
		try {
			db.execSQL(
					"create table if not exists sj_order_time"
					+ "(id integer primary key autoincrement,orderid varchar(50),ucode varchar(20),waitetime double)");
			db.execSQL("create table if not exists sj_order_location" +
							"(id integer PRIMARY KEY AUTOINCREMENT,order_id varchar(50) ," +
							"lng double," +
							"lat double," +
							"type integer, " +
							"time long, " +
							"address varchar, " +
							"speed double, " +
							"accuracy double )");

			db.execSQL("create table if not exists sj_hot_area(hid integer primary key autoincrement, hot_id varchar(50) not null, hot_name varchar(100), ucode varchar(20), status integer, stay_time integer, create_time bigint, date_str varchar(20) )");
		}
		catch (SQLiteException e) {
			Logging.debug("DBOpenHelper", String.format("%s:%s", "create table exception", e.getMessage()));
		}

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
		sqLiteDatabase.execSQL(String.format("DROP TABLE IF EXISTS %s", "sj_order_time"));
		sqLiteDatabase.execSQL(String.format("DROP TABLE IF EXISTS %s", "sj_order_location"));
		sqLiteDatabase.execSQL(String.format("DROP TABLE IF EXISTS %s", "sj_hot_area"));
		onCreate(sqLiteDatabase);
	}


}
