/*
 * Runs SQL against the t_users table through a DBOpenHandler bound to the database named
 * "dbtest.db", version 1. Each method gets the database from the handler and runs one statement or
 * query. It then closes any cursor and the database before returning, so no connection is held
 * between calls. Reads build TUsers objects column by column from the cursor. Writes bind values
 * as arguments, except the batch method, which runs whole SQL strings as given.
 */
package com.galnovik.fivesmart.common.test.xml_test;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovik.fivesmart.utils.HWLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *   数据库操作对象
 */
public class SQLiteDAOImpl {
	
	/**
	 * Created once per DAO; every method gets its database from it.
	 */
	private DBOpenHandler dbOpenHandler; 
	
	public SQLiteDAOImpl(Context context){
		dbOpenHandler = new DBOpenHandler(context,"dbtest.db",null,1);
	}
	
	/**
	 *   保存数据
	 * @param users 保存的数据
	 */
	public void save(TUsers users){
		//得到重用与只服务该APP程序的SQLiteDatabase 对象
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		// Values are bound as arguments, so quotes in the name or password need no escaping.
		db.execSQL("insert into t_users (username,pass,my) values(?,?,?)", new Object[]{users.getUsername(),users.getPass(),users.getMy()});
		db.close();
	}

	public void inertOrUpdateDateBatch(List<String> sqls){
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		// The loop runs inside one transaction so all statements commit together. If any statement
		// throws, setTransactionSuccessful is skipped and endTransaction rolls back every
		// statement in the list. The exception is logged, not rethrown, so the method returns
		// normally either way.
		db.beginTransaction();
		try {
			for (String sql : sqls) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			HWLogUtils.e("yichang:" + e.toString());
		}finally {
			// The finally block ends the transaction and closes the database on both paths; an
			// empty list commits nothing.
			db.endTransaction();
			db.close();
		}
		
	}
	
	/**
	 *   判断数据表是否存在
	 * @param tableName 表名
	 * @return boolean ：true表示存在 false：表示不存在
	 */
	public boolean exits(String tableName){
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		// sqlite_master lists tables, indexes, views and triggers, so any schema object with that
		// name makes the result true.
		Cursor cursor = db.rawQuery("select * from sqlite_master where name=?", new String[]{String.valueOf(tableName)});
		boolean found = cursor.getCount() != 0;
		cursor.close();
		db.close();
		return found;
	}
	
	/**
	 * 删除数据
	 * @param id 主键id
	 */
	public void delete(Integer id){
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		// Calls toString on id, so a null id throws NullPointerException before the database is
		// touched.
		db.execSQL("delete from t_users where id=?",new Object[]{id.toString()});
		db.close();
	}
	
	/**
	 * 更新数据
	 * @param users 更改的数据
	 */
	public void update(TUsers users){
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		db.execSQL("update t_users set username=?,pass=? where id=?", new Object[]{users.getUsername(),users.getPass(),users.getId()});
		db.close();
	}
	
	/**
	 * 根据Id获取数据
	 * @param id 主键ID
	 * @return 获取到的数据
	 */
	public TUsers find(Integer id){
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from t_users where id=?", new String[]{id.toString()});
		// Only the first matching row is read, and null is returned when none matches; the my
		// column is not copied here, unlike in findAllMy.
		if(cursor.moveToFirst()){
			TUsers users = new TUsers();
			users.setId(cursor.getInt(cursor.getColumnIndex("id")));
			users.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			users.setPass(cursor.getString(cursor.getColumnIndex("pass")));
			cursor.close();
			db.close();
			return users;
		}
		cursor.close();
		db.close();
		return null;
	}
	
	/**
	 * 根据my 查找所有数据
	 * @return
	 */
	public List<TUsers> findAllMy(Integer pars){
		List<TUsers> users = new ArrayList<>();
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		// The parameter is bound in its string form, so 1 becomes "1".
		Cursor cursor = db.rawQuery("select * from t_users where my=?", new String[]{pars.toString()});
		// moveToNext starts before the first row, so an empty result gives an empty list, never
		// null.
		while(cursor.moveToNext()){
			TUsers u = new TUsers();
			u.setId(cursor.getInt(cursor.getColumnIndex("id")));
			u.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			u.setPass(cursor.getString(cursor.getColumnIndex("pass")));
			u.setMy(cursor.getInt(cursor.getColumnIndex("my")));
			users.add(u);
		}
		cursor.close();
		db.close();
		return users;
	}
	
	/**
	 * 获取表所有数据
	 * @return
	 */
	public List<TUsers> findAll(){
		List<TUsers> users = new ArrayList<>();
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from t_users ", null);
		while(cursor.moveToNext()){
			TUsers u = new TUsers();
			u.setId(cursor.getInt(cursor.getColumnIndex("id")));
			u.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			u.setPass(cursor.getString(cursor.getColumnIndex("pass")));
			u.setMy(cursor.getInt(cursor.getColumnIndex("my")));
			users.add(u);
		}
		cursor.close();
		db.close();
		return users;
	}
	
	/**
	 * 查询表记录数量
	 * @return
	 */
	public long getCount(){
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from t_users ",null);
		// count(*) always returns exactly one row, so moveToFirst succeeds even on an empty table,
		// where column 0 holds 0.
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		db.close();
		return count;
	}
}
