package com.galnovik.fivesmart.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovik.fivesmart.db.HWDBHelper;

/**
 * Access to the app database of HWDBHelper (the hw_album table). One instance for the whole app,
 * created with the application context on the first call.
 */
public class HWDBManager {

    private static HWDBManager mInstance;

    private HWDBHelper mDBHelper;

    private HWDBManager(Context context) {
        mDBHelper = HWDBHelper.getInstance(context.getApplicationContext());
    }

    public static synchronized HWDBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HWDBManager(context);
        }
        return mInstance;
    }

    private SQLiteDatabase getDatabase() {
        return mDBHelper.getWritableDatabase();
    }

    /**
     * Returns the new row id, or -1 when the row could not be inserted.
     */
    public long insert(String table, ContentValues values) {
        return getDatabase().insert(table, null, values);
    }

    /**
     * Returns the number of rows removed.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * The caller closes the cursor.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Starts a transaction on the calling thread. Every call must be followed by endTransaction.
     */
    public void beginTransaction() {
        getDatabase().beginTransaction();
    }

    /**
     * Ends the transaction: keeps its changes when success is true, rolls them back otherwise.
     */
    public void endTransaction(boolean success) {
        SQLiteDatabase db = getDatabase();
        if (success) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
    }
}
