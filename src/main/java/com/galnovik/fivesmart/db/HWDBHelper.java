/*
 * Opens the app's SQLite database and defines its single table, hw_album, which stores album media
 * entries. getInstance lazily creates one shared helper; onCreate builds the table at the current
 * schema inside a transaction, and onUpgrade adds the bad and file_name columns to tables created
 * under version 1.
 */
package com.galnovik.fivesmart.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovik.fivesmart.utils.HWLogUtils;

public class HWDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade on existing installs, and onUpgrade adds the columns that
     * older versions of the table lack.
     */
    private static final int DATABASE_VERSION = 2;
    private static HWDBHelper mdbHelper;
    public static String databaseName = "5_smart.db";
    private Context mContext;

    public HWDBHelper(final Context ctx) {
        super(ctx, databaseName, null, DATABASE_VERSION);
        mContext = ctx;
    }

    public static HWDBHelper getInstance(final Context ctx) {
        // The first caller's context is the one the shared instance keeps; contexts passed later
        // are ignored.
        if (mdbHelper == null) {
            mdbHelper = new HWDBHelper(ctx);
        }
        return mdbHelper;

    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.beginTransaction();
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("create table hw_album");
            sql.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sql.append("time varchar,");
            sql.append("date varchar,");
            sql.append("path varchar,");
            sql.append("is_select boolean,");
            sql.append("is_show boolean,");
            sql.append("timeLeng varchar,");
            sql.append("userId varchar,");
            sql.append("type integer,");
            sql.append("bad integer,");
            // onCreate must already list every column that onUpgrade adds, so fresh installs and
            // upgraded ones end with the same schema.
            sql.append("file_name varchar");
            sql.append(");");
            db.execSQL(sql.toString());

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        HWLogUtils.e("onUpgrade " + databaseName + "从" + oldVersion + "升级到" + newVersion);
        // For example, oldVersion 1 and newVersion 2 run both ALTERs; a later version step would
        // need its own check here.
        if (oldVersion < 2) {
            // The default 0 lets rows that existed before the upgrade still pass the bad = 0
            // filter used by HWAlbumDao's list query.
            db.execSQL("alter table hw_album add column bad integer default 0;");
            db.execSQL("alter table hw_album add column file_name varchar;");
        }
    }
}
