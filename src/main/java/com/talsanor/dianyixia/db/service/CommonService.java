/*
 * Caches Serializable objects as blobs in one SQLite table with the columns type, id and data.
 * Writes serialize first, then delete and insert under one static lock. Reads fetch the blob under
 * that lock and deserialize it after releasing the lock. Every object and list getter ends in
 * getObjectData(type, id).
 */
package com.talsanor.dianyixia.db.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsanor.dianyixia.db.DBNames;
import com.talsanor.dianyixia.util.SerializeUtil;

/**
 * Local cache of whole objects and lists, kept in the database DBNames.NEW_HOME_DATA. A row is keyed
 * by a CommonDBType type and an id; the forms without an id use id 0. The value is stored serialized
 * with SerializeUtil, so it must be Serializable. insert replaces what is stored under the same key,
 * and the getters return null when nothing is stored.
 */
public class CommonService {

	private static final String TABLE = "common_data";

	/** Instances are used from the UI thread and from worker threads; one operation runs at a time. */
	private static final Object LOCK = new Object();

	/**
	 * One helper per instance, built on the application context rather than the context passed in.
	 */
	private DBHelper helper;

	public CommonService(Context context) {
		helper = new DBHelper(context.getApplicationContext());
	}

	public void insert(int type, Object data) {
		insert(type, 0, data);
	}

	public void insert(int type, long id, Object data) {
		// Serializing before taking the lock keeps slow work out of the critical section; a null
		// result still runs the delete below, which clears the key.
		byte[] bytes = SerializeUtil.serializeObject(data);
		synchronized (LOCK) {
			SQLiteDatabase db = helper.getWritableDatabase();
			// The table has no unique key, so this delete is what keeps one row per type and id;
			// running it and the insert under LOCK stops two writers from both adding a row.
			db.delete(TABLE, "type=? and id=?", new String[] { String.valueOf(type), String.valueOf(id) });
			if (bytes != null) {
				ContentValues values = new ContentValues();
				values.put("type", type);
				values.put("id", id);
				values.put("data", bytes);
				db.insert(TABLE, null, values);
			}
		}
	}

	public Object getObjectData(int type) {
		return getObjectData(type, 0);
	}

	public Object getObjectData(int type, long id) {
		byte[] bytes = null;
		synchronized (LOCK) {
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.query(TABLE, new String[] { "data" }, "type=? and id=?",
					new String[] { String.valueOf(type), String.valueOf(id) }, null, null, null);
			try {
				// At most one row can match because insert deletes first, so only the first row is
				// read.
				if (cursor.moveToFirst()) {
					bytes = cursor.getBlob(0);
				}
			} finally {
				cursor.close();
			}
		}
		if (bytes == null) {
			return null;
		}
		return SerializeUtil.deserializeObject(bytes);
	}

	/** The stored list, or null. Callers cast it to their List type. */
	public Object getListData(int type) {
		return getObjectData(type, 0);
	}

	/**
	 * Lists are stored as ordinary objects, so this is the same lookup: getListData(3, 5) reads
	 * the row with type 3 and id 5.
	 */
	public Object getListData(int type, long id) {
		return getObjectData(type, id);
	}

	/** The list stored under the type without an id (search history), or null. */
	public Object commonGetListData(int type) {
		return getListData(type);
	}

	/** Deletes everything stored under the type, whatever the id. */
	public void commonDeleteData(int type) {
		synchronized (LOCK) {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.delete(TABLE, "type=?", new String[] { String.valueOf(type) });
		}
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			// Version 1 with an empty onUpgrade, so a later version number would leave the
			// existing table as it is.
			super(context, DBNames.NEW_HOME_DATA, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// There is no primary key or index, so a lookup by type and id scans the table.
			db.execSQL("CREATE TABLE " + TABLE + " (type INTEGER, id INTEGER, data BLOB)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
