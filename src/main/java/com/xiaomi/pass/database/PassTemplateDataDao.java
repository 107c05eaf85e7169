/*
 * Stores pass templates in the "template" table of pass.db and reads them all back as a flat list.
 * insertPassTemplates converts each template through generateValues inside one transaction.
 * getAllPassTemplateList rebuilds templates from rows read in PROJECTION order. Both hold
 * PassDatabaseHelper.DataBaseLock. createTable and upgradeTable are invoked from
 * PassDatabaseHelper's callbacks with the database being created or upgraded.
 */
package com.xiaomi.pass.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.pass.GlobalData;
import com.xiaomi.pass.data.BasicPassInfo;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.PassUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PassTemplateDataDao {
    private static PassTemplateDataDao sInstance = null;

    private static final String COL_PASS_TEMPLATE_ID = "PassTemplateId";
    private static final String COL_EXTERNAL_PASS_TEMPLATE_ID = "ExternalPassTemplateId";
    private static final String COL_BASIC_PASS_INFO = "BasicPassInfo";
    private static final String COL_PASS_TEMPLATE_STYLE = "PassTemplateStyle";
    private static final String COL_ASSIGN_METHOD = "AssignMethod";
    private static final String COL_H5_ASSIGN_URL = "H5AssignUrl";
    private static final String COL_H5_ASSIGN_PARAM = "H5AssignParam";

    /**
     * Column names and SQL types alternate in pairs for PassUtils.createTable; the style and
     * assign-method columns default to 1, as in upgradeTable.
     */
    private static final String[] COLUMNS = {
            COL_PASS_TEMPLATE_ID, "TEXT",
            COL_EXTERNAL_PASS_TEMPLATE_ID, "TEXT",
            COL_BASIC_PASS_INFO, "TEXT",
            COL_PASS_TEMPLATE_STYLE, " INTEGER DEFAULT 1 ",
            COL_ASSIGN_METHOD, " INTEGER DEFAULT 1 ",
            COL_H5_ASSIGN_URL, "TEXT",
            COL_H5_ASSIGN_PARAM, "TEXT"
    };

    // 与查询类型相对应
    private static final String[] PROJECTION = {
            COL_PASS_TEMPLATE_ID, COL_EXTERNAL_PASS_TEMPLATE_ID, COL_BASIC_PASS_INFO,
            COL_PASS_TEMPLATE_STYLE, COL_ASSIGN_METHOD, COL_H5_ASSIGN_URL, COL_H5_ASSIGN_PARAM
    };

    private SQLiteOpenHelper dbHelper;

    private PassTemplateDataDao() {
        dbHelper = new PassDatabaseHelper(GlobalData.getAppContext());
    }

    public static PassTemplateDataDao getInstance() {
        if (sInstance == null) {
            sInstance = new PassTemplateDataDao();
        }
        return sInstance;
    }

    public void createTable(SQLiteDatabase db) {
        PassUtils.createTable(db, "template", COLUMNS);
    }

    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases at version 1 or below get the four later columns, each through its own
        // statement, with the same types and defaults as COLUMNS so created and upgraded tables
        // match.
        if (oldVersion <= 1) {
            PassUtils.execSql(db, "ALTER table template ADD COLUMN " + COL_PASS_TEMPLATE_STYLE + " INTEGER DEFAULT 1 ");
            PassUtils.execSql(db, "ALTER table template ADD COLUMN " + COL_ASSIGN_METHOD + " INTEGER DEFAULT 1 ");
            PassUtils.execSql(db, "ALTER table template ADD COLUMN " + COL_H5_ASSIGN_URL + " TEXT ");
            PassUtils.execSql(db, "ALTER table template ADD COLUMN " + COL_H5_ASSIGN_PARAM + " TEXT ");
        }
    }

    public void insertPassTemplates(List<PassTemplate> passTemplateList) {
        synchronized (PassDatabaseHelper.DataBaseLock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The whole list goes in one transaction, so an exception on any template rolls back
            // all rows of this call.
            db.beginTransaction();
            try {
                for (PassTemplate passTemplate : passTemplateList)
                    db.insert("template", null, generateValues(passTemplate));
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    private ContentValues generateValues(PassTemplate passTemplate) {
        ContentValues values = new ContentValues();
        values.put(COL_PASS_TEMPLATE_ID, passTemplate.passTemplateId);
        values.put(COL_EXTERNAL_PASS_TEMPLATE_ID, passTemplate.externalPassTemplateId);
        // A serialization failure is logged and the remaining columns are still put, so the row is
        // inserted without BasicPassInfo.
        try {
            values.put(COL_BASIC_PASS_INFO, passTemplate.getInfo().toJson());
        } catch (JSONException e) {
            PassLog.e(e);
        }
        values.put(COL_PASS_TEMPLATE_STYLE, passTemplate.passTemplateStyle);
        values.put(COL_ASSIGN_METHOD, passTemplate.assignMethod);
        values.put(COL_H5_ASSIGN_URL, passTemplate.h5AssignUrl);
        values.put(COL_H5_ASSIGN_PARAM, passTemplate.h5AssignParam);
        return values;
    }

    public List<PassTemplate> getAllPassTemplateList() {
        synchronized (PassDatabaseHelper.DataBaseLock) {
            List<PassTemplate> passTemplateList = new ArrayList<PassTemplate>();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Cursor indexes 0 to 6 follow PROJECTION order, from PassTemplateId to
                // H5AssignParam; they must change if PROJECTION is reordered.
                cursor = db.query("template", PROJECTION, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        PassTemplate pass = new PassTemplate();
                        pass.passTemplateId = cursor.getString(0);
                        pass.externalPassTemplateId = cursor.getString(1);
                        // Unlike passes, a template whose info is NULL or not valid JSON is still
                        // returned, only without setInfo having been called.
                        try {
                            if (!cursor.isNull(2)) {
                                pass.setInfo(new BasicPassInfo(new JSONObject(cursor.getString(2))));
                            }
                        } catch (JSONException e) {
                            PassLog.e(e);
                        }
                        pass.passTemplateStyle = cursor.getInt(3);
                        pass.assignMethod = cursor.getInt(4);
                        // Rows with NULL in the H5 columns yield null for these strings.
                        pass.h5AssignUrl = cursor.getString(5);
                        pass.h5AssignParam = cursor.getString(6);
                        passTemplateList.add(pass);
                    } while (cursor.moveToNext());
                }
            } catch (SQLException e) {
                // A query failure is logged and the templates read so far are returned, so the
                // result is never null.
                PassLog.e(e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return passTemplateList;
        }
    }

    /**
     * Removes every template row while keeping the table.
     */
    public void clear() {
        synchronized (PassDatabaseHelper.DataBaseLock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("template", null, null);
        }
    }
}
