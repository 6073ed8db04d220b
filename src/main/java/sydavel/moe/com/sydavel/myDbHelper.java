/*
 * Wraps one SQLite file, faves.db, at schema version 1. Its table is created by onCreate the first
 * time the database opens. open() must run before any query, insert or delete, since they all use
 * the db field it sets. Callers pass the table name each time, and rows are matched by their Name
 * column.
 */
package sydavel.moe.com.sydavel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favorites store: the SQLite table tblFaves. close() is SQLiteOpenHelper's.
 */
public class myDbHelper extends SQLiteOpenHelper {

	SQLiteDatabase db;

	public myDbHelper(Context context) {
		// The context is only kept here; the database opens in open(), once the activity has one.
		super(context, "faves.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + FaveActivity.TABLE_NAME_FAVE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Url TEXT,"
				+ " Cus TEXT, Img TEXT, Lang TEXT, Type TEXT, Channel TEXT)");
	}

	/**
	 * This never runs while the version passed to super stays 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		// getWritableDatabase creates the file and runs onCreate on first use. Later calls return
		// the same open database.
		db = getWritableDatabase();
	}

	public Cursor getTitle(String name, String table) {
		// Matches Name exactly. Several rows can share a name, since insertTitle doesn't check for
		// an existing one.
		return db.query(table, null, "Name = ?", new String[] { name }, null,
				null, null);
	}

	public void deleteFaveByName(String name, String table) {
		// Removes every row with that name, not just one.
		db.delete(table, "Name = ?", new String[] { name });
	}

	// FaveActivity reads Cus as the cuisine and Lang as the cook method.
	public void insertTitle(String table, String name, String url,
			String cookmethod, String image, String cuisine, String type,
			String channel) {
		ContentValues values = new ContentValues();
		values.put("Name", name);
		values.put("Url", url);
		values.put("Cus", cuisine);
		values.put("Img", image);
		values.put("Lang", cookmethod);
		values.put("Type", type);
		values.put("Channel", channel);
		db.insert(table, null, values);
	}

	public long getFavesCount(String table) {
		return DatabaseUtils.queryNumEntries(db, table);
	}

	public Cursor getAllTitles(String table) {
		return db.query(table, null, null, null, null, null, null);
	}
}
