/*
 * Wraps an SQLite database whose favorites table stores pairs of integers (category, position).
 * The constructor opens or creates the named file and tries to create the table, ignoring the
 * error raised when it already exists. The other methods query, insert, update and delete rows,
 * and close releases the connection.
 */
package pl.pelnofen.supersms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

public class DataBase {
	private SQLiteDatabase db;
	public static final String KEY_CATEGORY = "category";
	public static final String KEY_POSITION = "position";
	public static final String KEY_TABLE = "favorites_table";
	public static final String DB_NAME = "QuickSMSDB.db";

	public static DataBase getInstance(Context ctx, String dbName) {
		// Opens a new connection on every call; nothing is cached or shared.
		return new DataBase(ctx, dbName);
	}

	public DataBase(Context ctx, String dbName) {

		db = ctx.openOrCreateDatabase(dbName, SQLiteDatabase.CREATE_IF_NECESSARY, null);

		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		db.setLockingEnabled(true);

		final String CREATE_FAVORITES_TABLE = "CREATE TABLE "+KEY_TABLE+" ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_CATEGORY
				+ " INTEGER," + KEY_POSITION + " INTEGER);";

		// Any exception is swallowed here, not only the one for an existing table.
		try {
			db.execSQL(CREATE_FAVORITES_TABLE);

		} catch (Exception ex) {
			// Already exist

		}

	}

	
	public Cursor getAllRecords() {

		// Returns all columns of every row; the caller must close the cursor.
		Cursor c = db.query(KEY_TABLE, null, null, null, null, null, null);

		return c;

	}

	public long addRecord(int category, int position) {

		ContentValues initailValues = new ContentValues();

		initailValues.put(KEY_CATEGORY, category);
		initailValues.put(KEY_POSITION, position);

		// Returns the new row id, or -1 if the insert fails.
		return db.insert(KEY_TABLE, null, initailValues);

	}

	public void updateRecord(int rowIndex, String Category, String Position) {

		ContentValues args = new ContentValues();

		args.put(KEY_CATEGORY, Category);
		args.put(KEY_POSITION, Position);
		// Rows are matched on the autoincrement id column, not on category or position.
		db.update(KEY_TABLE, args, "id=?", new String[] { Integer
				.toString(rowIndex) });

	}

	public boolean deleteRecord(int category, int position) {

		// Removes every row that matches both values; returns true when at least one row was
		// deleted.
		return db.delete(
				KEY_TABLE,
				KEY_CATEGORY + "=? AND " + KEY_POSITION + "=?",
				new String[] { Integer.toString(category),
						Integer.toString(position) }) != 0;

	}

	public String getKategoria(Cursor c) {

		// The cursor must include this column, or getColumnIndex returns -1.
		int indexColumn = c.getColumnIndex(KEY_CATEGORY);

		return c.getString(indexColumn);

	}

	public String getPozycja(Cursor c) {

		int indexColumn = c.getColumnIndex(KEY_POSITION);

		return c.getString(indexColumn);

	}

	public void close() {

		db.close();

	}

}
