/*
 * Opens pass.db and hands schema creation and migration to the two DAOs, so both tables change
 * together. Each callback holds DataBaseLock and wraps both DAO calls in one transaction, so an
 * exception in either table's step rolls back both.
 */
package com.xiaomi.pass.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.pass.log.PassLog;

public class PassDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes onUpgrade run on existing installs, and each DAO's upgradeTable
     * decides its steps from oldVersion.
     */
    private static int DATABASE_VERSION = 2;
    private static final String DATA_BASE_NAME = "pass.db";
    /**
     * Shared monitor that every DAO read and write also holds, so all access to the database is
     * serialized.
     */
    public static final Object DataBaseLock = new Object();

    public PassDatabaseHelper(Context context) {
        super(context, DATA_BASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (DataBaseLock) {
            db.beginTransaction();
            try {
                PassDataDao.getInstance().createTable(db);
                PassTemplateDataDao.getInstance().createTable(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PassLog.v("........oldVersion...." + oldVersion + "....newVersion....." + newVersion);
        synchronized (DataBaseLock) {
            db.beginTransaction();
            try {
                PassDataDao.getInstance().upgradeTable(db, oldVersion, newVersion);
                PassTemplateDataDao.getInstance().upgradeTable(db, oldVersion, newVersion);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Overriding this keeps a lower requested version from raising SQLiteOpenHelper's default
     * exception; the schema is left unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // do nothing
    }
}
