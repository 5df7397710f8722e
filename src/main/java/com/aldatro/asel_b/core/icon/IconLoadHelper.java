package com.aldatro.asel_b.core.icon;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The icon database: one row per icon of IconLoad with its name, in the columns that search
 * suggestions use. It is kept in memory and filled when opened, so the drawable ids it holds are
 * always those of the running build.
 */
public class IconLoadHelper extends SQLiteOpenHelper {
    private static final String TABLE = "icons";
    private static final String[] COLUMNS = {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_ICON_1, "_id AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};

    private static IconLoadHelper sInstance;
    private final Context mContext;

    public static synchronized IconLoadHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IconLoadHelper(context);
        }
        return sInstance;
    }

    public IconLoadHelper(Context context) {
        // A null name keeps the database in memory.
        super(context.getApplicationContext(), null, null, 1);
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, "
                + SearchManager.SUGGEST_COLUMN_TEXT_1 + " TEXT, " + SearchManager.SUGGEST_COLUMN_ICON_1 + " INTEGER)");
        if (IconLoad.getIconsMisc() == null) {
            IconLoad.loadIconCategories(mContext);
        }
        if (IconLoad.getIconsMisc() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        for (Integer id : IconLoad.getIconsMisc()) {
            // The name shown and searched is the drawable's name, "google_maps" as "google maps".
            values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, mContext.getResources().getResourceEntryName(id).replace('_', ' '));
            values.put(SearchManager.SUGGEST_COLUMN_ICON_1, id);
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // In memory only: there is never an older version to upgrade.
    }

    /** The row of one drawable, already on its first row; null when the icon is unknown. */
    public Cursor searchByDrawableId(int drawableId) {
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, SearchManager.SUGGEST_COLUMN_ICON_1 + " = ?",
                new String[]{String.valueOf(drawableId)}, null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /** The icons whose name contains the text, by name. */
    public Cursor getMatches(String text) {
        return getReadableDatabase().query(TABLE, COLUMNS, SearchManager.SUGGEST_COLUMN_TEXT_1 + " LIKE ?",
                new String[]{"%" + text + "%"}, null, null, SearchManager.SUGGEST_COLUMN_TEXT_1);
    }

    /** The row with the given _id (empty when there is none). */
    public Cursor getIcon(String rowId) {
        return getReadableDatabase().query(TABLE, COLUMNS, "_id = ?", new String[]{rowId}, null, null, null);
    }
}
