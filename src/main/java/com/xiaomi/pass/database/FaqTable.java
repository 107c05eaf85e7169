/*
 * Singleton access layer for the faq table, whose rows hold a title, a description and an image
 * URL for Highlight objects. DatabaseHelper calls createTable, upgrade and dropTable with its own
 * database handle during schema work. insertAll, queryAll and clear instead open this instance's
 * own helper and hold DatabaseHelper.lock, so they do not overlap with other table operations or
 * with schema changes.
 */
package com.xiaomi.pass.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.pass.AppContextHolder;
import com.xiaomi.pass.util.PassUtils;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.data.Highlight;

import java.util.ArrayList;
import java.util.List;

public class FaqTable {

    public static final String TABLE_NAME = "faq";
    private static final String COLUMN_TITLE = "Title";
    private static final String COLUMN_IMAGE_URL = "ImageUrl";
    private static final String COLUMN_DESCRIPTION = "Description";

    /**
     * Laid out as column name and SQL type pairs for PassUtils.createTable.
     */
    private static final String[] COLUMNS = new String[]{
            COLUMN_TITLE, "TEXT",
            COLUMN_DESCRIPTION, "TEXT",
            COLUMN_IMAGE_URL, "TEXT"
    };
    /**
     * This order fixes the cursor indices read in queryAll: 0 is the title, 1 the description and
     * 2 the image URL.
     */
    private static final String[] PROJECTION = {
            COLUMN_TITLE,
            COLUMN_DESCRIPTION,
            COLUMN_IMAGE_URL
    };
    private SQLiteOpenHelper dbHelper;
    private static FaqTable instance = null;

    private FaqTable() {
        super();
        dbHelper = new DatabaseHelper(AppContextHolder.getAppContext());
    }

    public static FaqTable getInstance() {
        // Created lazily on first use, with a helper bound to the application context from
        // AppContextHolder.
        if (null == instance) {
            instance = new FaqTable();
        }
        return instance;
    }

    public void createTable(SQLiteDatabase db) {
        PassUtils.createTable(db, TABLE_NAME, COLUMNS);
    }

    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any database at version 2 or below gets the faq table created during the upgrade, for
        // example when moving from version 2 to 3.
        if (oldVersion <= 2) {
            PassUtils.createTable(db, TABLE_NAME, COLUMNS);
        }
    }

    public void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
    }

    public void insertAll(List<Highlight> highlights) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // All rows go in one transaction. A row that SQLiteDatabase.insert rejects only yields
            // -1, and the other rows are still kept. An exception from the list or from the
            // conversion ends the transaction without success and discards every insert.
            db.beginTransaction();

            try {
                for (Highlight highlight : highlights) {
                    db.insert(TABLE_NAME, null, toContentValues(highlight));
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

        }
    }

    private ContentValues toContentValues(Highlight highlight) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, highlight.title);
        values.put(COLUMN_DESCRIPTION, highlight.description);
        values.put(COLUMN_IMAGE_URL, highlight.imageUrl);
        return values;
    }

    public List<Highlight> queryAll() {
        synchronized (DatabaseHelper.lock) {
            List<Highlight> highlights = new ArrayList();
            Cursor cursor = null;

            try {
                cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, PROJECTION, null, null, null, null, null);
                // An empty table fails moveToFirst, so an empty list is returned. An SQLException
                // is logged, and the highlights read before it are still returned.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Highlight highlight = new Highlight();
                        highlight.title = cursor.getString(0);
                        highlight.description = cursor.getString(1);
                        highlight.imageUrl = cursor.getString(2);
                        highlights.add(highlight);
                    } while (cursor.moveToNext());
                }
            } catch (SQLException ex) {
                PassLog.logException(ex);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }

            return highlights;
        }
    }

    public void clear() {
        synchronized (DatabaseHelper.lock) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // A null where clause deletes every row but keeps the table. Failures are only
                // logged.
                db.delete(TABLE_NAME, null, null);
            } catch (SQLException ex) {
                PassLog.logException(ex);
            }
        }
    }
}
