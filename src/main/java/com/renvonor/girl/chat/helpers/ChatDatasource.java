/*
 * Persists chats and contacts in the SQLite store that DataBase defines, with each row keyed by an
 * id and its payload kept as Gson JSON. The save methods first look the row up by id, then either
 * insert through the package-private add methods or update in place, so one id maps to one row.
 * Those save methods are synchronized on the instance, but MessengerOffline creates a new instance
 * per call, and separate instances do not share that lock. Writers call open() before and close()
 * after. Readers take the helper's readable handle and leave it open. Each chat row also has an
 * unread counter that is read and written separately from its JSON.
 */
package com.renvonor.girl.chat.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.renvonor.girl.chat.notifications.model.ChatMessage;
import com.renvonor.girl.chat.notifications.model.WrapChat;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChatDatasource {

	// Database fields
	private SQLiteDatabase database;
	/**
	 * Creates and caches the connection; readable and writable handles in this class come from it,
	 * and close() goes through it.
	 */
	private DataBase dbHelper;

	public ChatDatasource(Context context) {
		dbHelper = new DataBase(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		// Every method that assigns this field leaves it non-null, so after any read or write
		// close() shuts the helper's connection.
		if (null != database && database.isOpen()) {
			dbHelper.close();
		}
	}

	/**
	 * Inserts a row for the chat's user id with the message list as JSON; the unread counter takes
	 * its column default of 0.
	 */
	void addWrapChat(WrapChat wrap) {
		open();
		ContentValues values = new ContentValues();
		values.put(DataBase.COLUMN_ID, wrap.getWhitUserId());
		values.put(DataBase.COLUMN_CONVERSATION, new Gson().toJson(wrap
				.getConversation()));
		database.insert(DataBase.TABLE_NAME_CONVERSATION, null, values);
		close();
	}

	public synchronized int saveWrapChat(WrapChat wrap) {
		int result = 0;

		// Absent id: insert and report 1. Present id: rewrite only the conversation column, keep
		// the unread count, and report the rows changed.
		if (getChatById(wrap.getWhitUserId()) == null) {
			addWrapChat(wrap);
			result = 1;
		} else {
			open();
			ContentValues values = new ContentValues();
			values.put(DataBase.COLUMN_CONVERSATION,
					new Gson().toJson(wrap.getConversation()));
			result = database.update(DataBase.TABLE_NAME_CONVERSATION, values,
					DataBase.COLUMN_ID + " = ?",
					new String[] { String.valueOf(wrap.getWhitUserId()) });
			close();
		}
		return result;
	}

	/**
	 * Returns the chat stored for id, or null when no row matches. On an empty cursor getString
	 * throws, and the catch leaves wrapChat null. No title is stored, so the result carries only
	 * the id and messages.
	 */
	public WrapChat getChatById(String id) {
		WrapChat wrapChat = null;

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DataBase.TABLE_NAME_CONVERSATION, new String[] {
				DataBase.COLUMN_ID, DataBase.COLUMN_CONVERSATION },
				DataBase.COLUMN_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);

		try {
			if (cursor != null)
				cursor.moveToFirst();
			// The TypeToken keeps the generic element type so Gson builds ChatMessage objects
			// rather than maps.
			Type listType = new TypeToken<ArrayList<ChatMessage>>() {
			}.getType();
			wrapChat = new WrapChat(cursor.getString(0),
					(ArrayList<ChatMessage>) new Gson().fromJson(
							cursor.getString(1), listType));
		} catch (Exception e) {
		}

		cursor.close();
		return wrapChat;
	}
	
	/**
	 * Reads the unread counter for id and returns 0 when no row matches. The primary key allows at
	 * most one row, so the loop assigns at most once.
	 */
	public int getNum_NotViewed(String id) {
		int numNotViewed = 0;
		
		database = dbHelper.getReadableDatabase();
		String selectQuery = "SELECT  "+ DataBase.COLUMN_NUM_NOT_VIEWED + " FROM "
				+ DataBase.TABLE_NAME_CONVERSATION + " WHERE " + DataBase.COLUMN_ID+ "=?"; 

		Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(id) });
		if (cursor.moveToFirst()) {
			do {
				numNotViewed=cursor.getInt(0);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return numNotViewed;
	}
	/**
	 * Overwrites the counter and returns the rows updated: 0 when the chat row doesn't exist yet,
	 * so the chat must be saved first.
	 */
	public int update_NotViewed(String id, int numViewed) {
		open();
		ContentValues values = new ContentValues();
		values.put(DataBase.COLUMN_NUM_NOT_VIEWED, numViewed);
		int output = database.update(DataBase.TABLE_NAME_CONVERSATION, values,
				DataBase.COLUMN_ID + " = ?", new String[] { String.valueOf(id) });
		close();
		return output;
	}

	/**
	 * Columns are read by position, which matches the create order of id then conversation.
	 * Returns an empty list for an empty table.
	 */
	public List<WrapChat> getAllWrapChat() {
		List<WrapChat> wraps = new ArrayList<WrapChat>();
		// Select All Query
		database = dbHelper.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + DataBase.TABLE_NAME_CONVERSATION;
		Type listType = new TypeToken<ArrayList<ChatMessage>>() {
		}.getType();

		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				WrapChat wrapP = new WrapChat(
						cursor.getString(0),
						(ArrayList<ChatMessage>) new Gson().fromJson(
								cursor.getString(1), listType));
				wraps.add(wrapP);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return wraps;
	}

	/**
	 * Lists every stored chat id in cursor order, or an empty list when there are none.
	 */
	public List<String> getAllIndexesChat() {
		List<String> ids = new ArrayList<String>();
		// Select All Query
		database = dbHelper.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + DataBase.TABLE_NAME_CONVERSATION;

		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				ids.add(cursor.getString(0));

			} while (cursor.moveToNext());
		}

		cursor.close();
		return ids;
	}

	/**
	 * Looks up a contact by key and returns null when it is absent or its JSON can't be read, as
	 * getChatById does.
	 */
	public User getContactById(String id) {
		User user = null;

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DataBase.TABLE_NAME_CONTACT, new String[] {
				DataBase.CONTACT_ID, DataBase.CONTACT_INFO },
				DataBase.CONTACT_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);

		try {
			if (cursor != null)
				cursor.moveToFirst();
			user =  new Gson().fromJson(
							cursor.getString(1), User.class);
		} catch (Exception e) {
		}

		cursor.close();
		return user;
	}

	/**
	 * Unlike getContactById, nothing here catches a parse error, so it propagates to the caller.
	 */
	public List<User> getAllContact() {
		List<User> contacts = new ArrayList<User>();
		// Select All Query
		database = dbHelper.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + DataBase.TABLE_NAME_CONTACT;

		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				User user = new Gson().fromJson(
						cursor.getString(1), User.class);
				contacts.add(user);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return contacts;
	}

	/**
	 * The contact's mail is its key, so two User objects with the same mail share one row, the
	 * later one overwriting the earlier.
	 */
	public synchronized int saveContact(User user) {
		int result = 0;

		if (getContactById(user.getMail()) == null) {
			addContact(user);
			result = 1;
		} else {
			open();
			ContentValues values = new ContentValues();
			values.put(DataBase.CONTACT_INFO, new Gson().toJson(user));
			result = database.update(DataBase.TABLE_NAME_CONTACT, values,
					DataBase.CONTACT_ID + " = ?",
					new String[] { String.valueOf(user.getMail()) });
			close();
		}
		return result;
	}

	/**
	 * Stores the whole User as JSON under its mail; called only when saveContact found no row.
	 */
	void addContact(User user) {
		open();
		ContentValues values = new ContentValues();
		values.put(DataBase.CONTACT_ID, user.getMail());
		values.put(DataBase.CONTACT_INFO, new Gson().toJson(user));
		database.insert(DataBase.TABLE_NAME_CONTACT, null, values);
		close();
	}

}
