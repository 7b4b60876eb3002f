/*
 * Creates and versions a SQLite database with one table of saved origin and destination place
 * names, one row per pair.
 */
package com.ralmedex.hsldemo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String FROM_PLACE = "fromPlace";
	public static final String TO_PLACE = "toPlace";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "HslRouterDatabase";
	public static final String TABLE_NAME = "places";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order is _id, fromPlace, toPlace, so the place columns sit at indexes 1 and 2;
		// code that reads the cursor by index depends on this order.
		String create_table = "create table " + TABLE_NAME
				+ " (_id integer primary key autoincrement, " + FROM_PLACE
				+ " text, " + TO_PLACE + " text);";
		db.execSQL(create_table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and builds it again, so every saved pair is lost.
		db.execSQL("drop table if exists " + TABLE_NAME);
		onCreate(db);
	}

}
