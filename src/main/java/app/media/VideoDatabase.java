/*
 * Creates the video table once in the constructor. Each insert, update or delete then opens the
 * file read-write and closes it in finally, so no connection stays open between calls. The where
 * text reaches SQLite as given, with no bound arguments.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The downloads, one row each in table "video" of the database file at dbPath. Like
 * DownloadsFragment.loadDownloads, each call opens db and closes it again.
 */
public final class VideoDatabase {
	/**
	 * Replaced by each call's newly opened connection, which is closed before that call returns.
	 */
	public SQLiteDatabase db;
	public final String dbPath;

	public VideoDatabase(Context context) {
		File file = context.getDatabasePath("videos.db");
		// The databases folder may not exist yet, and the file cannot be created without it.
		file.getParentFile().mkdirs();
		dbPath = file.getPath();
		db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS video (id INTEGER PRIMARY KEY AUTOINCREMENT, vid TEXT,"
				+ " title TEXT, duration INTEGER, thumbnail TEXT, size INTEGER, downloading INTEGER,"
				+ " completed INTEGER, path TEXT, url TEXT, type TEXT, quality TEXT, progress INTEGER,"
				+ " fileurl TEXT)");
		db.close();
	}

	/**
	 * Returns the new row's id, or -1 when it was not stored.
	 */
	public long insert(ContentValues cv, String table) {
		db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		try {
			return db.insert(table, null, cv);
		} finally {
			db.close();
		}
	}

	public int update(ContentValues cv, String table, String where) {
		db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		try {
			// Returns the number of rows changed; a null where matches every row.
			return db.update(table, cv, where, null);
		} finally {
			db.close();
		}
	}

	public int delete(String table, String where) {
		db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		try {
			return db.delete(table, where, null);
		} finally {
			db.close();
		}
	}
}
