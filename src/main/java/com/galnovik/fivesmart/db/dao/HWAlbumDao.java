/*
 * Reads and writes hw_album rows through the shared HWDBManager, mapping between rows and
 * HWAlbumItem beans. Inserts and deletes pass exceptions on to the caller, while the list query
 * catches them and returns whatever rows it read. Batch insert and delete loop over the
 * single-item methods, so each item is its own statement with no transaction opened in this class.
 */
package com.galnovik.fivesmart.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galnovik.fivesmart.db.dao.bean.HWAlbumItem;
import com.galnovik.fivesmart.manager.db.HWDBManager;

import java.util.ArrayList;
import java.util.List;

public class HWAlbumDao {

    private HWDBManager mDBManager;

    public HWAlbumDao(Context context) {
        mDBManager = HWDBManager.getInstance(context);
    }

    public long insert(HWAlbumItem albumItem) throws Exception {
        // id is left out so the table's AUTOINCREMENT key assigns it; the return value is whatever
        // the manager's insert returns.
        ContentValues values = new ContentValues();
        values.put("time", albumItem.getTime());
        values.put("path", albumItem.getPath());
        // ContentValues stores booleans that SQLite keeps as integers, which pack turns back into
        // booleans with a greater-than-zero test.
        values.put("is_select", albumItem.is_select());
        values.put("is_show", albumItem.is_show());
        values.put("timeLeng", albumItem.getTimeLeng());
        values.put("userId", albumItem.getUserId());
        values.put("type", albumItem.getType());
        values.put("date", albumItem.getDate());
        values.put("bad", albumItem.getBad());
        values.put("file_name", albumItem.getFile_name());
        return mDBManager.insert("hw_album", values);
    }

    public void insert(List<HWAlbumItem> albumItems) throws Exception {
        // A null or empty list does nothing; an exception on one item stops the loop, leaving
        // earlier items inserted.
        if (albumItems != null && albumItems.size() > 0) {
            for (HWAlbumItem albumItem : albumItems) {
                insert(albumItem);
            }
        }
    }

    /**
     * 删除一个(根据path路径)
     */
    public void deleteAlbumByPath(String path) throws Exception {
        String condition = "path = ?";
        // Matches every row with that exact path, so duplicate entries go together; a null path
        // becomes the text "null" and matches no SQL NULL.
        String[] params = {String.valueOf(path)};
        mDBManager.delete("hw_album", condition, params);
    }

    /**
     * 删除多个
     */
    public void delAlbumList(List<HWAlbumItem> albumItems) throws Exception {
        if (albumItems != null && albumItems.size() > 0) {
            for (HWAlbumItem ai : albumItems) {
                // Items sharing a path are all removed by the first delete, and the later ones
                // delete nothing.
                deleteAlbumByPath(ai.getPath());
            }
        }
    }

    /**
     * 清空数据库根据type
     */
    public void clearAlbumDao(int type) throws Exception {
        // Removes every row of the given type regardless of its bad or selection flags.
        String condition = "type = ?";
        String[] params = {String.valueOf(type)};
        mDBManager.delete("hw_album", condition, params);
    }

    /**
     * 查询该表数据根据type
     */
    public List<HWAlbumItem> queryAlbumIList(int type) {
        // Only rows whose bad column equals 0 are returned, newest insert first since id grows
        // with each insert.
        String sql = "select * from hw_album where type = ? and bad = 0 order by id desc";
        String[] params = {String.valueOf(type)};
        List<HWAlbumItem> tempList = new ArrayList<HWAlbumItem>();
        try {
            Cursor cursor = mDBManager.rawQuery(sql, params);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        HWAlbumItem ai = pack(cursor);
                        tempList.add(ai);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // On failure the list keeps the rows read so far, and is empty if the query itself
            // failed.
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * Reads the cursor's current row by column name, so the select's column order doesn't matter;
     * the id column is not copied.
     */
    public HWAlbumItem pack(Cursor cursor) {
        HWAlbumItem albumItem = new HWAlbumItem();
        albumItem.setTime(cursor.getString(cursor.getColumnIndex("time")));
        albumItem.setPath(cursor.getString(cursor.getColumnIndex("path")));
        // Any stored value above zero maps to true, so 1 and the boolean written by insert both
        // read back as selected.
        albumItem.setIs_select(cursor.getInt(cursor.getColumnIndex("is_select")) > 0);
        albumItem.setIs_show(cursor.getInt(cursor.getColumnIndex("is_show")) > 0);
        albumItem.setTimeLeng(cursor.getString(cursor.getColumnIndex("timeLeng")));
        albumItem.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        albumItem.setType(cursor.getInt(cursor.getColumnIndex("type")));
        albumItem.setDate(cursor.getString(cursor.getColumnIndex("date")));
        albumItem.setBad(cursor.getInt(cursor.getColumnIndex("bad")));
        albumItem.setFile_name(cursor.getString(cursor.getColumnIndex("file_name")));
        return albumItem;
    }
}
