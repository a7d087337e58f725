/*
 * A SQLiteOpenHelper that creates the config table the first time a database file is opened and
 * seeds it with two city rows. The two-argument constructor, which DbHelper uses, fixes the schema
 * version at 1. onUpgrade has an empty body, so raising the version would leave the schema as it
 * was.
 */
package com.elnorio.android.qair;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbUtility extends SQLiteOpenHelper {

	/**
	 * The schema version passed by the two-argument constructor. The other constructors take the
	 * version from the caller.
	 */
	private static final int VERSION = 1;

	public DbUtility(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DbUtility(Context context, String name, int version) {
		super(context, name, null, version);
	}

	public DbUtility(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id column autoincrements, so DbHelper.getCities can use it as a tiebreaker to order
		// newer rows first.
		String create_config = "create table if not exists "
				+ Constant.CONFIG_TABLE + "(" + Constant.CONFIG_ID
				+ " integer primary key autoincrement, " + Constant.CONFIG_TAG
				+ " text, " + Constant.CONFIG_VALUE + " text, "
				+ Constant.CONFIG_INDEX + " integer)";
		db.execSQL(create_config);
		
		//默认数据
		
		ContentValues values = new ContentValues();
		values.put(Constant.CONFIG_TAG, "city");
		values.put(Constant.CONFIG_VALUE, "101230201");
		// Index 0 puts the seeded rows ahead of user-added rows, which get index 1 in
		// DbHelper.insertCity.
		values.put(Constant.CONFIG_INDEX, 0);
		db.insert(Constant.CONFIG_TABLE, null, values);
		
		ContentValues values1 = new ContentValues();
		values1.put(Constant.CONFIG_TAG, "city");
		values1.put(Constant.CONFIG_VALUE, "101010100");
		values1.put(Constant.CONFIG_INDEX, 0);
		db.insert(Constant.CONFIG_TABLE, null, values1);
	}
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
