/*
 * Reads, adds and deletes favourites rows through an open SQLiteDatabase that the caller supplies
 * and closes. Queries match typeId exactly through bound arguments and return an empty list when
 * nothing matches. Inserts leave id to the table's autoincrement, so any id set on the model is
 * ignored.
 */
package com.solvera.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvera.business.CollectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏操作 on the tables of DbDatabaseHelper.
 */
public class CollectUtil {

	/** The group rows of typeId. */
	public static List<CollectModel> queryGroupInfo(SQLiteDatabase db, String typeId) {
		List<CollectModel> list = new ArrayList<CollectModel>();
		// Columns are read by position, so the select order must match the getString indexes
		// below.
		Cursor c = db.rawQuery("SELECT id, typeId, typeName FROM tab_c_group WHERE typeId = ?", new String[] { typeId });
		while (c.moveToNext()) {
			CollectModel model = new CollectModel();
			model.setId(c.getString(0));
			model.setTypeId(c.getString(1));
			model.setTypeName(c.getString(2));
			list.add(model);
		}
		c.close();
		return list;
	}

	/** The favourites of group typeId. */
	public static List<CollectModel> queryContentInfo(SQLiteDatabase db, String typeId) {
		List<CollectModel> list = new ArrayList<CollectModel>();
		Cursor c = db.rawQuery("SELECT id, typeId, objectId, objectName FROM tab_c_content WHERE typeId = ?",
				new String[] { typeId });
		while (c.moveToNext()) {
			CollectModel model = new CollectModel();
			model.setId(c.getString(0));
			model.setTypeId(c.getString(1));
			model.setObjectId(c.getString(2));
			model.setObjectName(c.getString(3));
			list.add(model);
		}
		c.close();
		return list;
	}

	public static void addGroupInfo(SQLiteDatabase db, CollectModel model) {
		ContentValues values = new ContentValues();
		values.put("typeId", model.getTypeId());
		values.put("typeName", model.getTypeName());
		// Nothing prevents duplicates: adding the same typeId twice makes two group rows.
		db.insert("tab_c_group", null, values);
	}

	public static void addContentInfo(SQLiteDatabase db, CollectModel model) {
		ContentValues values = new ContentValues();
		values.put("typeId", model.getTypeId());
		values.put("objectId", model.getObjectId());
		values.put("objectName", model.getObjectName());
		db.insert("tab_c_content", null, values);
	}

	/** Deletes row id of table (tab_c_group or tab_c_content). */
	public static void deleteInfoById(SQLiteDatabase db, String table, String id) {
		// table is used as the table name as given; only the id is bound as an argument.
		db.delete(table, "id = ?", new String[] { id });
	}
}
