/*
 * Defines the local SQLite database with its single cart table and hands out one shared open
 * helper per process through a synchronized lazy getter. The table's schema string is built from
 * the public column-name constants, which the adapter class reuses in its queries, and a version
 * change drops and rebuilds the table.
 */
package com.belvotra.konceptedu.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belvotra.konceptedu.utils.AppUtils;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "concept.db";
	/**
	 * Raising this value makes onUpgrade run, which discards every stored cart row.
	 */
	private static final int DATABASE_VERSION = 1;
	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	private static DBHelper mInstance = null;
	private static final String TAG = DBHelper.class.getCanonicalName();

	/**
	 * Synchronized so two threads cannot each build a helper; only the first caller's context is
	 * used, and later contexts are ignored.
	 */
	public static synchronized DBHelper getInstance(Context ctx) {
		if (mInstance == null)
			mInstance = new DBHelper(ctx);
		return mInstance;
	}

	//Cart table
	public static final String TABLE_NAME = "CartEntry";

	public static final String ID = "cart_id";
	public static final String PACK_NAME = "pack_name";
	public static final String PLAN_ID = "plan_id";
	public static final String SUB_PLAN_ID = "sub_plan_id";
	public static final String SUBJECT_FA = "subject_fa";
	public static final String SUBJECT_ML = "subject_ml";
	public static final String SUBJECT_GE= "subject_ge";
	public static final String SUBJECT_QA = "subject_qa";
	public static final String SUBJECT_NAME = "subject_name";
	public static final String TOTAL_PRICE = "total_price";
	public static final String CHECKED_OUT = "checked_out";

	/**
	 * Flags and the price default to zero, and checked_out defaults to the text '0', which the
	 * adapter compares as a string; pack_name and subject_name are the nullable columns.
	 */
	private static final String createCartTable = " CREATE TABLE IF NOT EXISTS"+" " + TABLE_NAME
			+ " (" + ID + " " + "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
			+ ", " + PLAN_ID + " TEXT " + " NOT NULL"
			+ ", " + SUB_PLAN_ID + " TEXT " + " NOT NULL DEFAULT('0')"
			+ ", " + SUBJECT_FA  + " INTEGER " + " NOT NULL DEFAULT(0)"
			+ ", " + SUBJECT_ML + " INTEGER "+" NOT NULL DEFAULT(0)"
			+ ", " + SUBJECT_GE + " INTEGER "+" NOT NULL DEFAULT(0)"
			+ ", " + SUBJECT_QA + " INTEGER "+" NOT NULL DEFAULT(0)"
			+ ", " + PACK_NAME + " TEXT"
			+ ", " + SUBJECT_NAME + " TEXT"
			+ ", " + TOTAL_PRICE + " REAL"+" NOT NULL DEFAULT(0.0)"
			 + ", " + CHECKED_OUT + " TEXT " + " NOT NULL DEFAULT('0')" + ");";

	@Override
	public void onCreate(SQLiteDatabase db) {
		AppUtils.error(TAG+" "+createCartTable);
		db.execSQL(createCartTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// The table is dropped first because onCreate uses IF NOT EXISTS and would otherwise keep
		// the old schema.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
