package com.galnovik.fivesmart.common.test.xml_test;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the test database and creates its one table t_users (id, username, pass, my) that
 * SQLiteDAOImpl reads and writes.
 */
public class DBOpenHandler extends SQLiteOpenHelper {

    public DBOpenHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table t_users (id integer primary key autoincrement, username varchar(20), pass varchar(20), my integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists t_users");
        onCreate(db);
    }
}
