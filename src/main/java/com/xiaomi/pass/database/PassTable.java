/*
 * Singleton access layer for the pass table that converts Pass objects to rows and back.
 * DatabaseHelper drives createTable, upgrade and dropTable inside its schema transactions. The
 * data methods open this instance's own helper and hold DatabaseHelper.lock. update and delete
 * match rows by PassId. The pass info is stored as a JSON string, which queryAll parses back,
 * dropping any row whose info is missing or unreadable. Every data method except insertAll logs an
 * SQLException instead of throwing it.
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
import com.xiaomi.pass.data.Pass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PassTable {

    public static final String TABLE_NAME = "pass";
    private static final String COLUMN_PASS_ID = "PassId";
    private static final String COLUMN_PASS_TEMPLATE_ID = "PassTemplateId";
    private static final String COLUMN_EXTERNAL_PASS_ID = "ExternalPassId";
    private static final String COLUMN_EXTERNAL_PASS_TEMPLATE_ID = "ExternalPassTemplateId";
    private static final String COLUMN_PASS_STYLE = "PassStyle";
    private static final String COLUMN_BASIC_PASS_INFO = "BasicPassInfo";
    private static final String COLUMN_ON_TOP = "OnTop";
    private static final String COLUMN_PASSCODE = "Passcode";
    private static final String COLUMN_VALID_START_DATE = "ValidStartDate";
    private static final String COLUMN_VALID_END_DATE = "ValidEndDate";
    private static final String COLUMN_STATUS = "Status";

    /**
     * Column name and SQL type pairs for PassUtils.createTable. The six columns from PassStyle
     * onward are the ones that upgrade adds to older tables, so fresh and upgraded databases end
     * up with the same columns.
     */
    private static final String[] COLUMNS = new String[]{
            COLUMN_PASS_ID, " TEXT ",
            COLUMN_PASS_TEMPLATE_ID, " TEXT ",
            COLUMN_EXTERNAL_PASS_ID, " TEXT ",
            COLUMN_EXTERNAL_PASS_TEMPLATE_ID, " TEXT ",
            COLUMN_BASIC_PASS_INFO, " TEXT ",
            COLUMN_PASS_STYLE, " INTEGER DEFAULT 1 ",
            COLUMN_ON_TOP, " INTEGER DEFAULT 0 ",
            COLUMN_PASSCODE, " TEXT ",
            COLUMN_VALID_START_DATE, " LONG DEFAULT 0 ",
            COLUMN_VALID_END_DATE, " LONG DEFAULT 0 ",
            COLUMN_STATUS, " INTEGER DEFAULT 0 "
    };
    /**
     * Cursor indices in queryAll follow this order, from 0 for PassId to 9 for Status. PassStyle
     * is neither read here nor written by toContentValues, so inserted rows get its default of 1.
     */
    private static final String[] PROJECTION = {
            COLUMN_PASS_ID,
            COLUMN_PASS_TEMPLATE_ID,
            COLUMN_EXTERNAL_PASS_ID,
            COLUMN_EXTERNAL_PASS_TEMPLATE_ID,
            COLUMN_BASIC_PASS_INFO,
            COLUMN_ON_TOP,
            COLUMN_PASSCODE,
            COLUMN_VALID_START_DATE,
            COLUMN_VALID_END_DATE,
            COLUMN_STATUS
    };
    private SQLiteOpenHelper dbHelper;
    private static PassTable instance = null;

    private PassTable() {
        super();
        dbHelper = new DatabaseHelper(AppContextHolder.getAppContext());
    }

    public static PassTable getInstance() {
        // Created lazily on first use, with a helper bound to the application context.
        if (null == instance) {
            instance = new PassTable();
        }
        return instance;
    }

    public void createTable(SQLiteDatabase db) {
        PassUtils.createTable(db, TABLE_NAME, COLUMNS);
    }

    public void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
    }

    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative. A version 1 database runs both blocks and gains PassStyle
        // followed by the five later columns, while a version 2 database runs only the second
        // block.
        if (oldVersion <= 1) {
            String sql = "ALTER table " + TABLE_NAME
                    + " ADD COLUMN " + COLUMN_PASS_STYLE + " INTEGER DEFAULT 1 ";
            PassUtils.execSql(db, sql);
        }
        if (oldVersion <= 2) {
            String sql = "ALTER table " + TABLE_NAME
                    + " ADD COLUMN " + COLUMN_ON_TOP + " INTEGER DEFAULT 0 ";
            PassUtils.execSql(db, sql);

            sql = "ALTER table " + TABLE_NAME
                    + " ADD COLUMN " + COLUMN_PASSCODE + " TEXT ";
            PassUtils.execSql(db, sql);

            sql = "ALTER table " + TABLE_NAME
                    + " ADD COLUMN " + COLUMN_VALID_START_DATE + " LONG DEFAULT 0 ";
            PassUtils.execSql(db, sql);

            sql = "ALTER table " + TABLE_NAME
                    + " ADD COLUMN " + COLUMN_VALID_END_DATE + " LONG DEFAULT 0 ";
            PassUtils.execSql(db, sql);

            sql = "ALTER table " + TABLE_NAME
                    + " ADD COLUMN " + COLUMN_STATUS + " INTEGER DEFAULT 0 ";
            PassUtils.execSql(db, sql);
        }
    }

    public long insert(Pass pass) {
        synchronized (DatabaseHelper.lock) {
            // Returns -1 when opening the database or inserting fails, the same value
            // SQLiteDatabase.insert gives for a rejected row.
            long id = -1;

            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = toContentValues(pass);
                id = db.insert(TABLE_NAME, null, values);
            } catch (SQLException ex) {
                PassLog.logException(ex);
            }

            return id;
        }

    }

    public void delete(Pass pass) {
        synchronized (DatabaseHelper.lock) {
            try {
                // The id is passed as a bound argument, so every row carrying that PassId is
                // removed, not just the first.
                String where = COLUMN_PASS_ID + " = ? ";
                String[] whereArgs = new String[]{
                        pass.passId
                };
                dbHelper.getWritableDatabase().delete(TABLE_NAME, where, whereArgs);
            } catch (SQLException ex) {
                PassLog.logException(ex);
            }

        }
    }

    public void update(Pass pass) {
        synchronized (DatabaseHelper.lock) {
            try {
                // Every column set by toContentValues is overwritten on rows with a matching
                // PassId. If the info fails to serialize, that column is left out and keeps its
                // stored value.
                String where = COLUMN_PASS_ID + " = ? ";
                String[] whereArgs = new String[]{
                        pass.passId
                };
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = toContentValues(pass);
                db.update(TABLE_NAME, values, where, whereArgs);
            } catch (SQLException ex) {
                PassLog.logException(ex);
            }

        }
    }

    public void deleteByIds(List<String> ids) {
        synchronized (DatabaseHelper.lock) {
            try {
                StringBuilder sb = new StringBuilder();
                // Builds an IN list from quoted literals rather than bound arguments. For example,
                // ids a and b'c become PassId in ('a','b''c'), and a null id becomes the text
                // 'null'.
                String where = COLUMN_PASS_ID + " in (";
                sb.append(where);

                for (String id : ids) {
                    // 单引号转义，防止拼接出错误的SQL
                    sb.append("'").append(String.valueOf(id).replace("'", "''")).append("'").append(",");
                }

                // Removes the comma after the last id before the list is closed.
                sb.deleteCharAt(sb.length() - 1);
                sb.append(")");
                where = sb.toString();
                dbHelper.getWritableDatabase().delete(TABLE_NAME, where, null);
            } catch (SQLException ex) {
                PassLog.logException(ex);
            }

        }
    }

    public void insertAll(List<Pass> passes) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The whole list is written in one transaction. A row that insert rejects yields -1
            // and the rest still commit, but an exception from the list or from the conversion
            // discards every insert. Unlike the other data methods, this one lets an SQLException
            // from opening the database reach the caller.
            db.beginTransaction();

            try {
                for (Pass pass : passes) {
                    db.insert(TABLE_NAME, null, toContentValues(pass));
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

        }
    }

    private ContentValues toContentValues(Pass pass) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PASS_ID, pass.passId);
        values.put(COLUMN_PASS_TEMPLATE_ID, pass.passTemplateId);
        values.put(COLUMN_EXTERNAL_PASS_ID, pass.externalPassId);
        values.put(COLUMN_EXTERNAL_PASS_TEMPLATE_ID, pass.externalPassTemplateId);
        values.put(COLUMN_ON_TOP, pass.stick);
        values.put(COLUMN_PASSCODE, pass.passCode);
        values.put(COLUMN_VALID_START_DATE, pass.validStartDate);
        values.put(COLUMN_VALID_END_DATE, pass.validEndDate);
        values.put(COLUMN_STATUS, pass.status);

        // On JSONException, BasicPassInfo is left out of the values. An insert then stores NULL in
        // that TEXT column, while an update keeps the old value.
        try {
            values.put(COLUMN_BASIC_PASS_INFO, pass.getInfo().toJson());
        } catch (JSONException ex) {
            PassLog.logException(ex);
        }

        return values;
    }

    public List<Pass> queryAll() {
        synchronized (DatabaseHelper.lock) {
            List<Pass> passes = new ArrayList();
            Cursor cursor = null;

            try {
                cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, PROJECTION, null, null, null, null, null);
                // An empty table fails moveToFirst and gives an empty list. An SQLException during
                // the scan is logged, and the passes already added are still returned.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Pass pass = new Pass();
                        pass.passId = cursor.getString(0);
                        pass.passTemplateId = cursor.getString(1);
                        pass.externalPassId = cursor.getString(2);
                        pass.externalPassTemplateId = cursor.getString(3);

                        // A row stored without info, as when its info failed to serialize, is
                        // skipped as well.
                        if (cursor.isNull(4)) {
                            // In a do-while loop, continue still evaluates moveToNext, so the scan
                            // moves on to the next row instead of stopping.
                            continue;
                        }
                        try {
                            pass.setInfo(new BasicPassInfo(new JSONObject(cursor.getString(4))));
                        } catch (JSONException ex) {
                            PassLog.logException(ex);
                            // 信息无法解析的记录跳过
                            continue;
                        }

                        // Indices 5 to 9 follow PROJECTION, after the info column at index 4.
                        pass.stick = cursor.getInt(5);
                        pass.passCode = cursor.getString(6);
                        pass.validStartDate = cursor.getLong(7);
                        pass.validEndDate = cursor.getLong(8);
                        pass.status = cursor.getInt(9);
                        passes.add(pass);
                    } while (cursor.moveToNext());
                }
            } catch (SQLException ex) {
                PassLog.logException(ex);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }

            return passes;
        }
    }

    public void clear() {
        synchronized (DatabaseHelper.lock) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Deletes every row but leaves the table structure in place. Failures are only
                // logged.
                db.delete(TABLE_NAME, null, null);
            } catch (SQLException ex) {
                PassLog.logException(ex);
            }
        }
    }
}
