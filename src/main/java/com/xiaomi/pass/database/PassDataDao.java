/*
 * Stores passes in the "pass" table of pass.db and reads them back grouped for display.
 * insertPasses turns each Pass into a row through generateValues, keeping its info as a JSON
 * string. getAggregationPassList parses those rows back into Pass objects and groups them with the
 * help of getPosition. Every read and write holds PassDatabaseHelper.DataBaseLock, the same lock
 * the helper's create and upgrade callbacks take. createTable and upgradeTable are called from
 * those callbacks with the database being created or upgraded.
 */
package com.xiaomi.pass.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.pass.GlobalData;
import com.xiaomi.pass.MyPassFragment;
import com.xiaomi.pass.data.BasicPassInfo;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.PassUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PassDataDao {
    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static PassDataDao sInstance = null;
    private static final String COL_PASS_ID = "PassId";
    private static final String COL_PASS_TEMPLATE_ID = "PassTemplateId";
    private static final String COL_EXTERNAL_PASS_ID = "ExternalPassId";
    private static final String COL_EXTERNAL_PASS_TEMPLATE_ID = "ExternalPassTemplateId";
    private static final String COL_BASIC_PASS_INFO = "BasicPassInfo";
    private static final String COL_PASS_STYLE = "PassStyle";

    /**
     * Column names and SQL types alternate in pairs, handed to PassUtils.createTable; PassStyle
     * defaults to 1, matching the column added by upgradeTable.
     */
    private static final String[] COLUMNS = {
            COL_PASS_ID, "TEXT",
            COL_PASS_TEMPLATE_ID, "TEXT",
            COL_EXTERNAL_PASS_ID, "TEXT",
            COL_EXTERNAL_PASS_TEMPLATE_ID, "TEXT",
            COL_BASIC_PASS_INFO, "TEXT",
            COL_PASS_STYLE, " INTEGER DEFAULT 1 "
    };

    // 与查询类型相对应
    private static final String[] PROJECTION = {
            COL_PASS_ID, COL_PASS_TEMPLATE_ID, COL_EXTERNAL_PASS_ID, COL_EXTERNAL_PASS_TEMPLATE_ID, COL_BASIC_PASS_INFO,
            COL_PASS_STYLE
    };

    private SQLiteOpenHelper dbHelper;

    private PassDataDao() {
        // Each DAO builds its own helper on the application context, but both open the same
        // pass.db file.
        dbHelper = new PassDatabaseHelper(GlobalData.getAppContext());
    }

    public static PassDataDao getInstance() {
        if (sInstance == null) {
            sInstance = new PassDataDao();
        }
        return sInstance;
    }

    public void createTable(SQLiteDatabase db) {
        PassUtils.createTable(db, "pass", COLUMNS);
    }

    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases at version 1 or below lack PassStyle, so it is added with the same default as
        // in COLUMNS; a fresh create and an upgrade then end with the same columns. newVersion is
        // not consulted.
        if (oldVersion <= 1) {
            PassUtils.execSql(db, "ALTER table pass ADD COLUMN " + COL_PASS_STYLE + " INTEGER DEFAULT 1 ");
        }
    }

    public void insertPasses(List<Pass> passList) {
        synchronized (PassDatabaseHelper.DataBaseLock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // One transaction covers the whole list, so an exception on any row rolls back every
            // row of this call; an empty list commits nothing.
            db.beginTransaction();
            try {
                for (Pass pass : passList)
                    db.insert("pass", null, generateValues(pass));
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    private ContentValues generateValues(Pass pass) {
        ContentValues values = new ContentValues();
        values.put(COL_PASS_ID, pass.passId);
        values.put(COL_PASS_TEMPLATE_ID, pass.passTemplateId);
        values.put(COL_EXTERNAL_PASS_ID, pass.externalPassId);
        values.put(COL_EXTERNAL_PASS_TEMPLATE_ID, pass.externalPassTemplateId);
        values.put(COL_PASS_STYLE, pass.passStyle);
        // If the info cannot be serialized the error is logged and the row is still inserted, with
        // no BasicPassInfo value.
        try {
            values.put(COL_BASIC_PASS_INFO, pass.getInfo().toJson());
        } catch (JSONException e) {
            PassLog.e(e);
        }
        return values;
    }

    public List<MyPassFragment.AggregationPass> getAggregationPassList() {
        synchronized (PassDatabaseHelper.DataBaseLock) {
            List<MyPassFragment.AggregationPass> aggregationPassList = new ArrayList<MyPassFragment.AggregationPass>();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Columns come back in PROJECTION order, index 0 being PassId through 5 being
                // PassStyle; reordering PROJECTION means changing every index below.
                cursor = db.query("pass", PROJECTION, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Pass pass = new Pass();
                        pass.passId = cursor.getString(0);
                        pass.passTemplateId = cursor.getString(1);
                        pass.externalPassId = cursor.getString(2);
                        pass.externalPassTemplateId = cursor.getString(3);
                        // A row stored without info, as when its info failed to serialize, is left
                        // out of the result as well.
                        if (cursor.isNull(4)) {
                            continue;
                        }
                        try {
                            // A row whose stored info is not valid JSON is logged and left out of
                            // the result entirely.
                            pass.setInfo(new BasicPassInfo(new JSONObject(cursor.getString(4))));
                        } catch (JSONException e) {
                            PassLog.e(e);
                            continue;
                        }
                        pass.passStyle = cursor.getInt(5);

                        // A pass whose info source is 2 joins the first earlier group that also
                        // has source 2 and the same partner. For example, rows A (source 2,
                        // partner P), B (source 1, partner P) and C (source 2, partner P) give the
                        // groups [A, C] and [B].
                        if (pass.getInfo().source == 2) {
                            int position = getPosition(aggregationPassList, pass);
                            if (position >= 0) {
                                aggregationPassList.get(position).passList.add(pass);
                                continue;
                            }
                        }
                        List<Pass> expandableList = new ArrayList<Pass>();
                        expandableList.add(pass);

                        // Any other pass, or the first source-2 pass of a partner, starts a new
                        // group that takes its partner from that pass.
                        MyPassFragment.AggregationPass aggregationPass = new MyPassFragment.AggregationPass();
                        aggregationPass.partner = pass.getInfo().partner;
                        aggregationPass.passList = expandableList;
                        aggregationPassList.add(aggregationPass);
                    } while (cursor.moveToNext());
                }
            } catch (SQLException e) {
                // A query failure is logged and the groups built so far are returned, so callers
                // always get a list and never null.
                PassLog.e(e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return aggregationPassList;
        }
    }

    /**
     * Linear scan over the groups, comparing against each group's first pass, which is the pass
     * that started it; returns -1 when none matches. This makes the grouping cost grow with the
     * number of groups for every source-2 row.
     */
    private int getPosition(List<MyPassFragment.AggregationPass> aggregationPassList, Pass pass) {
        int position = -1;
        for (int i = 0; i < aggregationPassList.size(); i++) {
            Pass p = aggregationPassList.get(i).passList.get(0);
            if (p.getInfo().source == 2 && p.getInfo().partner.equals(pass.getInfo().partner)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Removes every row but keeps the table and its columns.
     */
    public void clear() {
        synchronized (PassDatabaseHelper.DataBaseLock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("pass", null, null);
        }
    }
}
