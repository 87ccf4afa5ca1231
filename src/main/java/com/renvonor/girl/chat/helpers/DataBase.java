/*
 * Declares the SQLite schema and the table and column names that ChatDatasource uses. The
 * conversations table is keyed by user id and holds the message list as JSON plus an unread
 * counter that defaults to 0. The contacts table is keyed by id and holds the contact as JSON.
 */
package com.renvonor.girl.chat.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase extends SQLiteOpenHelper {

	// Database
	private static final String DATABASE_NAME = "DataMessanger.db";
	/**
	 * Raising this runs onUpgrade, which drops both tables and so discards every stored chat and
	 * contact.
	 */
	private static final int DATABASE_VERSION = 1;

	// Table
	public static final String TABLE_NAME_CONVERSATION = "CONVERSATIONS";

	// Position columns
	public static final String COLUMN_ID = "whitUserId";
	/**
	 * Declared BLOB, but ChatDatasource writes and reads it as a JSON string; SQLite keeps the
	 * value's own type.
	 */
	public static final String COLUMN_CONVERSATION = "conversation";
	public static final String COLUMN_NUM_NOT_VIEWED = "notViewed";
	

	// Database creation sql statement
	private static final String DATABASE_CREATE_CONVERSATION = "create table "
			+ TABLE_NAME_CONVERSATION + "( " + COLUMN_ID
			+ " text primary key, " + COLUMN_CONVERSATION
			+ " BLOB, "+COLUMN_NUM_NOT_VIEWED+" INTEGER DEFAULT 0);";

	// User Table
	public static final String TABLE_NAME_CONTACT = "CONTACTS";
	
	// Position columns
	public static final String CONTACT_ID = "CONTACTID";
	public static final String CONTACT_INFO = "CONTACT_INFO";

	private static final String DATABASE_CONTACT = " create table "
			+ TABLE_NAME_CONTACT + "( " + CONTACT_ID
			+ " text primary key, " + CONTACT_INFO
			+ " text );";
	
	public DataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Called by SQLiteOpenHelper only when the database file doesn't exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE_CONVERSATION);
		database.execSQL(DATABASE_CONTACT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CONVERSATION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CONTACT);
		onCreate(db);
	}

}
