/*
 * Opens or creates collect.db at schema version 1. onCreate runs only when the file does not yet
 * exist, and it makes both tables. Rows of the two tables are linked only by matching typeId text,
 * with no foreign key.
 */
package com.solvera.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收藏数据库: tab_c_group holds the favourite groups, tab_c_content the favourites of each group.
 */
public class DbDatabaseHelper extends SQLiteOpenHelper {

	public DbDatabaseHelper(Context context) {
		super(context, "collect.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tab_c_group (id INTEGER PRIMARY KEY AUTOINCREMENT, typeId TEXT, typeName TEXT)");
		db.execSQL("CREATE TABLE tab_c_content (id INTEGER PRIMARY KEY AUTOINCREMENT, typeId TEXT, objectId TEXT, objectName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
