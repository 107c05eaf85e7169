/*
 * Singleton access layer for the template table, which stores PassTemplate objects with their info
 * as a JSON string. DatabaseHelper drives createTable, upgrade and dropTable during schema work.
 * The data methods open this instance's own helper and hold DatabaseHelper.lock. TemplateSyncTask
 * empties the table with clear and refills it through insertAll. queryAll rebuilds the templates
 * in column order and keeps rows even when their info cannot be read.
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
import com.xiaomi.pass.data.BasicPassInfo;
import com.xiaomi.pass.data.PassTemplate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateTable {

    public static final String TABLE_NAME = "template";
    private static final String COLUMN_PASS_TEMPLATE_ID = "PassTemplateId";
    private static final String COLUMN_EXTERNAL_PASS_TEMPLATE_ID = "ExternalPassTemplateId";
    private static final String COLUMN_BASIC_PASS_INFO = "BasicPassInfo";
    private static final String COLUMN_PASS_TEMPLATE_STYLE = "PassTemplateStyle";
    private static final String COLUMN_ASSIGN_METHOD = "AssignMethod";
    private static final String COLUMN_H5_ASSIGN_URL = "H5AssignUrl";
    private static final String COLUMN_H5_ASSIGN_PARAM = "H5AssignParam";

    private static final String SQL_INTEGER_DEFAULT_ZERO = "INTEGER DEFAULT 0";
    private static final String SQL_LONG_DEFAULT_ZERO = "LONG DEFAULT 0";

    /**
     * Column name and SQL type pairs for PassUtils.createTable. The last four columns are the ones
     * that upgrade adds to a version 1 table.
     */
    private static final String[] COLUMNS = new String[]{
            COLUMN_PASS_TEMPLATE_ID, "TEXT",
            COLUMN_EXTERNAL_PASS_TEMPLATE_ID, "TEXT",
            COLUMN_BASIC_PASS_INFO, "TEXT",
            COLUMN_PASS_TEMPLATE_STYLE, " INTEGER DEFAULT 1 ",
            COLUMN_ASSIGN_METHOD, " INTEGER DEFAULT 1 ",
            COLUMN_H5_ASSIGN_URL, "TEXT",
            COLUMN_H5_ASSIGN_PARAM, "TEXT"
    };
    /**
     * Cursor indices in queryAll follow this order, from 0 for PassTemplateId to 5 for
     * H5AssignParam. PassTemplateStyle is neither read here nor written by toContentValues, so
     * inserted rows get its default of 1.
     */
    private static final String[] PROJECTION = {
            COLUMN_PASS_TEMPLATE_ID,
            COLUMN_EXTERNAL_PASS_TEMPLATE_ID,
            COLUMN_BASIC_PASS_INFO,
            COLUMN_ASSIGN_METHOD,
            COLUMN_H5_ASSIGN_URL,
            COLUMN_H5_ASSIGN_PARAM
    };
    private SQLiteOpenHelper dbHelper;
    private static TemplateTable instance = null;

    private TemplateTable() {
        super();
        dbHelper = new DatabaseHelper(AppContextHolder.getAppContext());
    }

    public static TemplateTable getInstance() {
        if (null == instance) {
            instance = new TemplateTable();
        }
        return instance;
    }

    public void createTable(SQLiteDatabase db) {
        PassUtils.createTable(db, TABLE_NAME, COLUMNS);
    }

    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a database at version 1 or below changes here. Each of the four columns is added in
        // its own ALTER statement because SQLite's ALTER TABLE adds one column at a time.
        if (oldVersion <= 1) {
            String sql = "ALTER table " + TABLE_NAME
                    + " ADD COLUMN " + COLUMN_PASS_TEMPLATE_STYLE + " INTEGER DEFAULT 1 ";
            PassUtils.execSql(db, sql);

            sql = "ALTER table " + TABLE_NAME
                    + " ADD COLUMN " + COLUMN_ASSIGN_METHOD + " INTEGER DEFAULT 1 ";
            PassUtils.execSql(db, sql);

            sql = "ALTER table " + TABLE_NAME
                    + " ADD COLUMN " + COLUMN_H5_ASSIGN_URL + " TEXT ";
            PassUtils.execSql(db, sql);

            sql = "ALTER table " + TABLE_NAME
                    + " ADD COLUMN " + COLUMN_H5_ASSIGN_PARAM + " TEXT ";
            PassUtils.execSql(db, sql);
        }
    }

    public void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
    }

    public long insert(PassTemplate passTemplate) {
        synchronized (DatabaseHelper.lock) {
            // Returns -1 when opening the database or inserting fails, the same value
            // SQLiteDatabase.insert gives for a rejected row.
            long id = -1;

            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = toContentValues(passTemplate);
                id = db.insert(TABLE_NAME, null, values);
            } catch (SQLException ex) {
                PassLog.logException(ex);
            }

            return id;
        }
    }

    public void deleteById(String passTemplateId) {
        synchronized (DatabaseHelper.lock) {
            try {
                // The id is passed as a bound argument, so every row whose PassTemplateId matches
                // is removed, not just the first.
                String where = COLUMN_PASS_TEMPLATE_ID + " = ?";
                String[] whereArgs = new String[]{
                        passTemplateId
                };
                dbHelper.getWritableDatabase().delete(TABLE_NAME, where, whereArgs);
            } catch (SQLException ex) {
                PassLog.logException(ex);
            }

        }
    }

    public void insertAll(List<PassTemplate> templates) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The whole list is written in one transaction. A rejected row yields -1 and the rest
            // still commit, while an exception from the list or from the conversion discards every
            // insert. An SQLException from opening the database reaches the caller.
            db.beginTransaction();

            try {
                for (PassTemplate passTemplate : templates) {
                    db.insert(TABLE_NAME, null, toContentValues(passTemplate));
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

        }
    }

    private ContentValues toContentValues(PassTemplate passTemplate) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PASS_TEMPLATE_ID, passTemplate.passTemplateId);
        values.put(COLUMN_EXTERNAL_PASS_TEMPLATE_ID, passTemplate.externalPassTemplateId);

        // On JSONException the info column is left out, so the inserted row holds NULL there and
        // queryAll returns that template without its info.
        try {
            values.put(COLUMN_BASIC_PASS_INFO, passTemplate.getInfo().toJson());
        } catch (JSONException ex) {
            PassLog.logException(ex);
        }

        values.put(COLUMN_ASSIGN_METHOD, passTemplate.assignMethod);
        values.put(COLUMN_H5_ASSIGN_URL, passTemplate.h5AssignUrl);
        values.put(COLUMN_H5_ASSIGN_PARAM, passTemplate.h5AssignParam);
        return values;
    }

    public List<PassTemplate> queryAll() {
        synchronized (DatabaseHelper.lock) {
            List<PassTemplate> passTemplates = new ArrayList();
            Cursor cursor = null;

            try {
                cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, PROJECTION, null, null, null, null, null);
                // An empty table gives an empty list. An SQLException during the scan is logged,
                // and the templates already built are still returned.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        PassTemplate passTemplate = new PassTemplate();
                        passTemplate.passTemplateId = cursor.getString(0);
                        passTemplate.externalPassTemplateId = cursor.getString(1);

                        try {
                            // A row whose info is NULL or does not parse is still returned,
                            // without info set here.
                            if (!cursor.isNull(2)) {
                                passTemplate.setInfo(new BasicPassInfo(new JSONObject(cursor.getString(2))));
                            }
                        } catch (JSONException ex) {
                            PassLog.logException(ex);
                        }

                        passTemplate.assignMethod = cursor.getInt(3);
                        passTemplate.h5AssignUrl = cursor.getString(4);
                        passTemplate.h5AssignParam = cursor.getString(5);
                        // Unlike PassTable.queryAll, nothing here skips a row, so every stored
                        // template is returned.
                        passTemplates.add(passTemplate);
                    } while (cursor.moveToNext());
                }
            } catch (SQLException ex) {
                PassLog.logException(ex);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }

            return passTemplates;
        }
    }

    public void clear() {
        synchronized (DatabaseHelper.lock) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Empties the table but keeps it. TemplateSyncTask calls this before it refills
                // the table through insertAll.
                db.delete(TABLE_NAME, null, null);
            } catch (SQLException ex) {
                PassLog.logException(ex);
            }
        }
    }
}
