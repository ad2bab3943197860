package cyvitor.maxplayervideo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's store of videos: one row per path, with its name and folder.
 */
public class SongDatabase extends SQLiteOpenHelper {
	private SQLiteDatabase db;

	public SongDatabase(Context context) {
		// Version 1; raising it calls onUpgrade, which changes nothing.
		super(context, "songs.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE path is what makes addSong's CONFLICT_IGNORE skip a repeat.
		db.execSQL("CREATE TABLE songs (_id INTEGER PRIMARY KEY, name TEXT, path TEXT UNIQUE, folder TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		// Must run before addSong or getSongs, which use db directly.
		db = getWritableDatabase();
	}

	/** Records a video; a path already recorded is left as it is. */
	public void addSong(String name, String path, String folder) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("path", path);
		values.put("folder", folder);
		db.insertWithOnConflict("songs", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** The folder's videos, with the columns name and path, in name order. */
	public Cursor getSongs(String folder) {
		// The folder must match the stored string exactly; no match gives an empty cursor, which
		// the caller closes.
		return db.query("songs", new String[] { "name", "path" }, "folder = ?",
				new String[] { folder }, null, null, "name");
	}
}
