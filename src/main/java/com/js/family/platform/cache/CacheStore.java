/*
 * Caches response JSON per request key in the cacheData.db SQLite file and turns it back into
 * response objects. Every public method opens the shared helper and database through openDatabase,
 * runs one operation keyed by values from its map, then calls closeAll, so no connection stays
 * open between calls. Load methods read the content of the first matching row and parse it,
 * returning null when no row matches or parsing fails. Writes differ per table: workList and
 * personalCentre insert, workDetail and workReport update or else insert, and pushMessage deletes
 * then inserts.
 */
package com.js.family.platform.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.js.family.platform.b.a.model.WorkItem;
import com.js.family.platform.b.a.result.UserProfileResponse;
import com.js.family.platform.b.a.result.PushMessageListResponse;
import com.js.family.platform.b.a.result.WorkDetailResponse;
import com.js.family.platform.b.a.result.WorkReportResponse;
import com.js.family.platform.b.a.result.WorkOverviewResponse;
import com.js.family.platform.net.Logger;
import com.js.family.platform.util.AppUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public class CacheStore {

	/**
	 * Shared by all methods and null between calls, since each call ends with closeAll.
	 */
	private static CacheDatabaseHelper helper;
	private static SQLiteDatabase database;

	/**
	 * Both fields are reset to null so the next openDatabase builds a new helper instead of
	 * reusing a closed one.
	 */
	private static void closeAll() {
		if (database != null) {
			database.close();
		}
		if (helper != null) {
			helper.close();
		}
		database = null;
		helper = null;
	}

	private static void openDatabase(Context context) {
		if (helper == null) {
			helper = new CacheDatabaseHelper(context, "cacheData.db", null, 1);
		}
		// Reopens when the handle is null or has been closed.
		if (database == null || !database.isOpen()) {
			try {
				database = helper.getWritableDatabase();
			} catch (SQLiteException e) {
				// If a writable handle cannot be opened, a read-only one is used, which still
				// serves the load methods.
				database = helper.getReadableDatabase();
			}
		}
	}

	/**
	 * The save, update and delete methods take this lock; it is the class, so the synchronized
	 * load methods take it too, since each method closes the shared database when it is done.
	 */
	private static final Object lock = CacheStore.class;

	public static void deleteWork(Context context, Map<String, String> map) {

		synchronized (lock) {
			openDatabase(context);
			String where = null;
			String[] whereArgs = null;
			// With subject_id the delete matches that subject; without it, the delete matches rows
			// whose subjectid is NULL, which is how saveWork stores a missing subject_id.
			// page_index is not part of the filter, so every cached page of the list is removed.
			if (map.get("subject_id") != null) {
				where = "serveruuid" + "=? and " + "childid" + "=? and " + "worktype" + "=? and " + "signstatus"
						+ "=?  and " + "subjectid" + "=? ";
				whereArgs = new String[] { map.get("server_uuid"), map.get("child_id"), map.get("work_type"),
						map.get("sign_status"), map.get("subject_id") };
			}
			else {
				where = "serveruuid" + "=? and " + "childid" + "=? and " + "worktype" + "=? and " + "signstatus"
						+ "=?  and " + "subjectid" + " is null ";
				whereArgs = new String[] { map.get("server_uuid"), map.get("child_id"), map.get("work_type"),
						map.get("sign_status") };
			}

			database.delete("workList", where, whereArgs);
			closeAll();
		}
	}

	/**
	 * Always a plain insert, so each call adds a row; loadWork returns only the first match.
	 */
	public static void saveWork(Context context, Map<String, String> map, String content) {
		synchronized (lock) {
			openDatabase(context);
			ContentValues values = new ContentValues();
			values.put("serveruuid", map.get("server_uuid"));
			values.put("childid", map.get("child_id"));
			values.put("subjectid", map.get("subject_id"));
			values.put("signstatus", map.get("sign_status"));
			values.put("worktype", map.get("work_type"));
			values.put("pageindex", map.get("page_index"));
			values.put("content", content);
			database.insert("workList", null, values);
			closeAll();
		}
	}

	public static synchronized WorkOverviewResponse loadWork(Context context, Map<String, String> map) {
		openDatabase(context);
		String[] selectionArgs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ");
		buffer.append("workList");
		buffer.append(" where ");
		buffer.append("serveruuid");
		buffer.append(" = ? and ");
		buffer.append("childid");
		buffer.append(" = ? and ");
		buffer.append("signstatus");
		buffer.append(" = ? and ");
		buffer.append("worktype");
		buffer.append(" = ?");
		// Unlike deleteWork, an empty or missing subject_id drops the subject condition
		// altogether, so rows for any subject match.
		if (AppUtils.isNullOrEmpty(map.get("subject_id"))) {
			selectionArgs = new String[] { map.get("server_uuid"), map.get("child_id"), map.get("sign_status"),
					map.get("work_type") };
		}
		else {
			buffer.append(" and ");
			buffer.append("subjectid");
			buffer.append(" = ?");
			selectionArgs = new String[] { map.get("server_uuid"), map.get("child_id"), map.get("sign_status"),
					map.get("work_type"), map.get("subject_id") };
		}

		Cursor cursor = database.rawQuery(buffer.toString(), selectionArgs);
		WorkOverviewResponse response = null;
		ArrayList<WorkItem> list = new ArrayList<WorkItem>();
		// Only the first matching row is read; page_index is not in the query.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				response = new WorkOverviewResponse(cursor.getString(cursor.getColumnIndex("content")), context);
				// The parsed work list is copied into a new list, which is set back on the
				// response below.
				if (response != null) {
					list.addAll(response.getWorkList());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (response != null) {
			response.setWorkList(list);
		}
		cursor.close();
		closeAll();
		return response;
	}

	public static void saveWorkDetail(Context context, Map<String, String> map, String content) {
		synchronized (lock) {
			openDatabase(context);
			ContentValues values = new ContentValues();
			values.put("serveruuid", map.get("server_uuid"));
			values.put("workid", map.get("work_id"));
			values.put("childid", map.get("child_id"));
			values.put("content", content);
			// Update first; a count of 0 means no row exists for this server, work and child, so
			// one is inserted. For example, the first save for a work inserts a row and later
			// saves overwrite it.
			int update = database.update("workDetail", values, "serveruuid" + "=? and " + "workid" + "=? and "
					+ "childid" + "=? ", new String[] { map.get("server_uuid"), map.get("work_id"), map.get("child_id") });
			if (update <= 0) {
				database.insert("workDetail", null, values);
			}
			closeAll();
		}
	}

	public static synchronized WorkDetailResponse loadWorkDetail(Context context, Map<String, String> map) {
		openDatabase(context);
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ");
		buffer.append("workDetail");
		buffer.append(" where ");
		buffer.append("serveruuid");
		buffer.append(" = ? and ");
		buffer.append("workid");
		buffer.append(" = ? and ");
		buffer.append("childid");
		buffer.append(" = ?");
		String[] selectionArgs = new String[] { map.get("server_uuid"), map.get("work_id"), map.get("child_id") };
		// Logs the three lookup keys before the query.
		Logger.logWithTag("selectionArgs", map.get("server_uuid") + "  ," + map.get("work_id") + "  ," + map.get("child_id"));
		Cursor cursor = database.rawQuery(buffer.toString(), selectionArgs);
		WorkDetailResponse response = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				response = new WorkDetailResponse(cursor.getString(cursor.getColumnIndex("content")), context);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		closeAll();
		return response;
	}

	public static void saveWorkReport(Context context, Map<String, String> map, String content) {
		synchronized (lock) {
			openDatabase(context);
			ContentValues values = new ContentValues();
			values.put("serveruuid", map.get("server_uuid"));
			values.put("workid", map.get("work_id"));
			values.put("childid", map.get("child_id"));
			values.put("content", content);

			// Same update-or-insert as saveWorkDetail, keyed by server, work and child.
			int update = database.update("workReport", values, "serveruuid" + "=? and " + "workid" + "=? and "
					+ "childid" + "=? ", new String[] { map.get("server_uuid"), map.get("work_id"), map.get("child_id") });
			if (update <= 0) {
				database.insert("workReport", null, values);
			}
			closeAll();
		}
	}

	public static synchronized WorkReportResponse loadWorkReport(Context context, Map<String, String> map) {
		openDatabase(context);
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ");
		buffer.append("workReport");
		buffer.append(" where ");
		buffer.append("serveruuid");
		buffer.append(" = ? and ");
		buffer.append("workid");
		buffer.append(" = ? and ");
		buffer.append("childid");
		buffer.append(" = ?");
		String[] selectionArgs = new String[] { map.get("server_uuid"), map.get("work_id"), map.get("child_id") };
		Cursor cursor = database.rawQuery(buffer.toString(), selectionArgs);
		WorkReportResponse response = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				response = new WorkReportResponse(cursor.getString(cursor.getColumnIndex("content")), context);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		closeAll();
		return response;

	}

	/**
	 * Insert only; updatePersonalCentre changes existing rows and changes nothing when the uuid
	 * has no row yet.
	 */
	public static void savePersonalCentre(Context context, Map<String, String> map, String content) {
		synchronized (lock) {
			openDatabase(context);
			ContentValues values = new ContentValues();
			values.put("uuid", map.get("uuid"));
			values.put("content", content);
			database.insert("personalCentre", null, values);
			closeAll();
		}
	}

	public static synchronized UserProfileResponse loadPersonalCentre(Context context, Map<String, String> map) {
		openDatabase(context);
		String[] selectionArgs = new String[] { map.get("uuid") };
		Cursor cursor = database.rawQuery(
				"select * from personalCentre where uuid = ?", selectionArgs);
		UserProfileResponse response = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				response = new UserProfileResponse(cursor.getString(cursor.getColumnIndex("content")), context);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		cursor.close();
		closeAll();
		return response;
	}

	public static void updatePersonalCentre(Context context, Map<String, String> map, String content) {
		synchronized (lock) {
			openDatabase(context);
			ContentValues values = new ContentValues();
			values.put("uuid", map.get("uuid"));
			values.put("content", content);
			// Updates every row with this uuid, since repeated savePersonalCentre calls may have
			// inserted several.
			database.update("personalCentre", values, "uuid" + " =?", new String[] { map.get("uuid") });
			closeAll();
		}
	}

	public static synchronized PushMessageListResponse loadPushMessage(Context context, Map<String, String> map) {
		openDatabase(context);
		// the child id is bound only when present, a missing one leaves the parameter unbound
		String[] args = map.get("child_id") != null
				? new String[] { map.get("server_uuid"), map.get("child_id") }
				: new String[] { map.get("server_uuid") };
		Cursor cursor = database.rawQuery("select * from pushMessage where serveruuid = ? and childid =?", args);
		PushMessageListResponse response = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				response = new PushMessageListResponse(cursor.getString(cursor.getColumnIndex("content")), context);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		closeAll();
		return response;
	}

	public static void savePushMessage(Context context, Map<String, String> map, String content) {
		synchronized (lock) {
			openDatabase(context);
			// Deleting first keeps one row per server and child, so loadPushMessage reads the
			// latest content.
			String[] args = new String[] { map.get("server_uuid"), map.get("child_id") };
			database.delete("pushMessage", "serveruuid" + "=? and " + "childid" + " =?", args);
			ContentValues values = new ContentValues();
			values.put("serveruuid", map.get("server_uuid"));
			values.put("childid", map.get("child_id"));
			values.put("content", content);
			database.insert("pushMessage", null, values);
			closeAll();
		}
	}

}
