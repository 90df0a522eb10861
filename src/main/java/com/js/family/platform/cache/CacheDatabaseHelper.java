/*
 * Creates the SQLite schema for cached server responses: five tables, each with an autoincrement
 * _id, text key columns and a required content column holding the response text. Any version
 * change drops all five tables and rebuilds them empty, so the cache is discarded rather than
 * migrated.
 */
package com.js.family.platform.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDatabaseHelper extends SQLiteOpenHelper {

	public CacheDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// workList rows are keyed by server, child, subject, sign status, work type and page
		// index; all are text columns, so numeric keys are stored and compared as strings.
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE ");
		buffer.append("workList");
		buffer.append(" (_id integer primary key autoincrement, ");
		buffer.append("serveruuid");
		buffer.append(" text, ");
		buffer.append("subjectid");
		buffer.append(" text, ");
		buffer.append("signstatus");
		buffer.append(" text, ");
		buffer.append("worktype");
		buffer.append(" text, ");
		buffer.append("pageindex");
		buffer.append(" text, ");
		buffer.append("childid");
		buffer.append(" text, ");
		buffer.append("content");
		// Because content is not null, an insert with a null content fails instead of storing an
		// empty row.
		buffer.append(" text not null)");
		db.execSQL(buffer.toString());

		// workDetail and workReport share one layout keyed by server, work and child.
		StringBuffer buffer2 = new StringBuffer();
		buffer2.append("CREATE TABLE ");
		buffer2.append("workDetail");
		buffer2.append(" (_id integer primary key autoincrement, ");
		buffer2.append("serveruuid");
		buffer2.append(" text, ");
		buffer2.append("workid");
		buffer2.append(" text, ");
		buffer2.append("childid");
		buffer2.append(" text, ");
		buffer2.append("content");
		buffer2.append(" text not null)");
		db.execSQL(buffer2.toString());

		StringBuffer buffer3 = new StringBuffer();
		buffer3.append("CREATE TABLE ");
		buffer3.append("workReport");
		buffer3.append(" (_id integer primary key autoincrement, ");
		buffer3.append("serveruuid");
		buffer3.append(" text, ");
		buffer3.append("workid");
		buffer3.append(" text, ");
		buffer3.append("childid");
		buffer3.append(" text, ");
		buffer3.append("content");
		buffer3.append(" text not null)");
		db.execSQL(buffer3.toString());

		StringBuffer buffer4 = new StringBuffer();
		buffer4.append("CREATE TABLE ");
		buffer4.append("pushMessage");
		buffer4.append(" (_id integer primary key autoincrement, ");
		buffer4.append("serveruuid");
		buffer4.append(" text, ");
		buffer4.append("childid");
		buffer4.append(" text, ");
		buffer4.append("content");
		buffer4.append(" text not null)");
		db.execSQL(buffer4.toString());

		StringBuffer buffer5 = new StringBuffer();
		buffer5.append("CREATE TABLE ");
		// personalCentre has only a uuid key next to its content.
		buffer5.append("personalCentre");
		buffer5.append(" (_id integer primary key autoincrement, ");
		buffer5.append("uuid");
		buffer5.append(" text, ");
		buffer5.append("content");
		buffer5.append(" text not null)");
		db.execSQL(buffer5.toString());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE if EXISTS workList");
		db.execSQL("DROP TABLE if EXISTS workDetail");
		db.execSQL("DROP TABLE if EXISTS workReport");
		db.execSQL("DROP TABLE if EXISTS pushMessage");
		db.execSQL("DROP TABLE if EXISTS personalCentre");
		// Dropping first lets onCreate run its plain CREATE TABLE statements without name clashes.
		onCreate(db);
	}

}
