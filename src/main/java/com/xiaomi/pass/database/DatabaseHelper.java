/*
 * SQLite helper for pass.db at schema version 3 that creates, upgrades and rebuilds the pass,
 * template and faq tables. It delegates to each table singleton, always in that order. Every
 * schema step runs in one transaction while holding the static lock. The table classes hold that
 * same lock around their reads and writes, so schema work and data access never interleave.
 */
package com.xiaomi.pass.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.pass.log.PassLog;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "pass.db";
    private static int version = 3;
    /**
     * Java monitors are reentrant, so recreate can hold this lock while dropTables and onCreate
     * acquire it again on the same thread.
     */
    public static final Object lock = new Object();
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (lock) {
            db.beginTransaction();
            try {
                PassTable.getInstance().createTable(db);
                TemplateTable.getInstance().createTable(db);
                FaqTable.getInstance().createTable(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PassLog.v(" Database is on upgrade when oldVersion is " + oldVersion + " and newVersion is " + newVersion + " .");
        synchronized (lock) {
            db.beginTransaction();
            // Each table chooses from oldVersion which steps it runs. An exception that reaches
            // this point skips setTransactionSuccessful, so endTransaction rolls back the changes
            // to all three tables together.
            try {
                PassTable.getInstance().upgrade(db, oldVersion, newVersion);
                TemplateTable.getInstance().upgrade(db, oldVersion, newVersion);
                FaqTable.getInstance().upgrade(db, oldVersion, newVersion);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PassLog.v(" Database is on downgrade when oldVersion is " + oldVersion + " and newVersion is " + newVersion + " .");
    }

    public static void recreate(Context context) {
        synchronized (lock) {
            DatabaseHelper helper = new DatabaseHelper(context);
            SQLiteDatabase db = null;
            try {
                // Opening the database may itself run onCreate or onUpgrade before the tables are
                // dropped and created again. The database is closed at the end whether or not the
                // rebuild succeeded.
                db = helper.getWritableDatabase();
                dropTables(db);
                helper.onCreate(db);
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    private static void dropTables(SQLiteDatabase db) {
        synchronized (lock) {
            db.beginTransaction();
            try {
                PassTable.getInstance().dropTable(db);
                TemplateTable.getInstance().dropTable(db);
                FaqTable.getInstance().dropTable(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
