package app.appdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The quotes, and which of them are favorites, in SQLite. A quote is stored once whatever the
 * number of imports, and a favorite row, once written, changes only through updateFavorite.
 */
public final class FavoritesDatabase {

	/** The connection that open() made last; close() is static, so it is shared. */
	private static SQLiteDatabase database;

	private final SQLiteOpenHelper helper;

	public FavoritesDatabase(Context context) {
		super();
		// Version 1 with an empty onUpgrade, so raising the version would leave the existing
		// tables unchanged.
		this.helper = new SQLiteOpenHelper(context, "quotes.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// UNIQUE on quote lets insertQuote skip repeats; favorites.id holds a quote's id,
				// one row per quote.
				db.execSQL("CREATE TABLE quotes (id INTEGER PRIMARY KEY AUTOINCREMENT, quote TEXT UNIQUE, datetime TEXT)");
				db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY, type INTEGER, datetime TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		// Must run before any insert or load, since they all use the static connection.
		database = this.helper.getWritableDatabase();
	}

	public static void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/** Adds a quote unless the same text is stored already. */
	public void insertQuote(String quote, String datetime) {
		ContentValues values = new ContentValues();
		values.put("quote", quote);
		values.put("datetime", datetime);
		// With quote UNIQUE, a repeated text is skipped and keeps its first id.
		database.insertWithOnConflict("quotes", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** Gives quote id the type, unless that quote has one already. */
	public void insertFavorite(int id, int type, String datetime) {
		// A later import therefore never undoes a favorite the user changed.
		this.writeFavorite(id, type, datetime, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void updateFavorite(int id, int type, String datetime) {
		this.writeFavorite(id, type, datetime, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private void writeFavorite(int id, int type, String datetime, int conflict) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("type", type);
		values.put("datetime", datetime);
		database.insertWithOnConflict("favorites", null, values, conflict);
	}

	/** Fills PromoNotifier.entries with every quote. */
	public void loadQuotes() {
		// Quotes without a favorites row get type 0.
		this.load("SELECT q.id, q.quote, IFNULL(f.type, 0) FROM quotes q LEFT JOIN favorites f ON f.id = q.id ORDER BY q.id");
	}

	/** Fills PromoNotifier.entries with the favorites only. */
	public void loadFavorites() {
		this.load("SELECT q.id, q.quote, f.type FROM quotes q JOIN favorites f ON f.id = q.id WHERE f.type = ? ORDER BY q.id", "1");
	}

	private void load(String sql, String... args) {
		ArrayList<QuoteEntry> rows = new ArrayList<>();
		Cursor cursor = database.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			rows.add(new QuoteEntry(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
		}
		cursor.close();
		// The list is replaced rather than filled, so lists taken earlier keep their old rows.
		PromoNotifier.entries = rows;
	}
}
