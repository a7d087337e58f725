/*
 * Reads, adds and removes city rows in the config table through DbUtility. Each method opens the
 * database, runs one statement and closes it again, so no connection is held between calls. Insert
 * and delete show a Toast, so they need a Context and a thread with a Looper. getCities returns
 * rows in index order, so seeded rows come before rows the user added.
 */
package com.elnorio.android.qair;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作
 *
 */
public class DbHelper {
	
	/**
	 * Opens the database file named Constant.DATABASE.
	 */
	private DbUtility utils= null;
	private Context ctx = null;
	/**
	 * Every method here filters or writes with this tag, and it matches the tag DbUtility.onCreate
	 * seeds.
	 */
	private String tag = "city";
	
	public DbHelper(Context ctx){
		utils = new DbUtility(ctx, Constant.DATABASE);
		this.ctx = ctx;
	}
	
	/**
	 * 获取城市代码
	 * @return 城市代码列表
	 */
	public List<String> getCities() {
		SQLiteDatabase db = utils.getWritableDatabase();
		List<String> cities = null;
		// The ordering is index ascending, then id descending. Seeded rows (index 0, ids 1 and 2)
		// come out as id 2 then id 1, followed by inserted rows (index 1), newest first.
		Cursor c = db.query(Constant.CONFIG_TABLE, new String[]{Constant.CONFIG_VALUE}, 
				Constant.CONFIG_TAG + "=?", new String[]{tag}, 
				null, null, Constant.CONFIG_INDEX + " ASC, " + Constant.CONFIG_ID + " DESC");
		if (c != null) {
			int num = c.getCount();
			c.moveToFirst();
			cities = new ArrayList<String>();
			// Reads exactly getCount rows, moving the cursor forward one row per pass.
			for (int i = 0;i<num;i++) {
				cities.add(c.getString(0));
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return cities;
	}
	
	/**
	 * 插入城市
	 * @param cityCode 城市代码
	 */
	public void insertCity(String cityCode) {
		SQLiteDatabase db = utils.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Constant.CONFIG_TAG, tag);
		values.put(Constant.CONFIG_VALUE, cityCode);
		// Every inserted city gets index 1, which places it after the seeded rows.
		values.put(Constant.CONFIG_INDEX, 1);
		db.insert(Constant.CONFIG_TABLE, null, values);
		
		db.close();
		Toast.makeText(ctx, R.string.insert_city_success, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 删除城市
	 * @param city_id 城市代码
	 */
	public void deleteCity(String city_id) {
		SQLiteDatabase db = utils.getWritableDatabase();
		// Matches on value alone, not tag, so every row with that value is deleted, duplicates
		// included.
		db.delete(Constant.CONFIG_TABLE, Constant.CONFIG_VALUE + " =?", new String[] { city_id });
		Toast.makeText(ctx, R.string.delete_city_success, Toast.LENGTH_SHORT).show();
		db.close();
	}
}
