/*
 * Keeps the contacts table of the current user's database in step with a map of User objects.
 * getContactList rebuilds the map from every row, and saveContactList clears the table and
 * rewrites it from a collection in one transaction. DemoHXSDKHelper uses the pair to load the list
 * on first use and to store it on each set.
 */
package com.rentezo.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentezo.im.modle.User;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The IM contact list kept in the local database.
 */
public class UserDao {
	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 获取本地联系人列表, keyed by IM user name.
	 */
	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// No ordering is asked for, since the rows go into a HashMap.
		Cursor cursor = db.query(DbOpenHelper.CONTACT_TABLE, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				User user = new User();
				user.setUsername(cursor.getString(cursor.getColumnIndexOrThrow(DbOpenHelper.CONTACT_USERNAME)));
				user.setNick(cursor.getString(cursor.getColumnIndexOrThrow(DbOpenHelper.CONTACT_NICK)));
				user.setHeader(cursor.getString(cursor.getColumnIndexOrThrow(DbOpenHelper.CONTACT_HEADER)));
				// The primary key keeps user names unique, so no row overwrites another here.
				users.put(user.getUsername(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	/**
	 * Replaces the stored contact list with the given users.
	 */
	public void saveContactList(Collection<User> users) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Delete and inserts share one transaction, so a reader sees either the old list or the
		// new one.
		db.beginTransaction();
		try {
			// Every row goes first, so contacts missing from the new collection are removed; an
			// empty collection leaves the table empty.
			db.delete(DbOpenHelper.CONTACT_TABLE, null, null);
			for (User user : users) {
				ContentValues values = new ContentValues();
				values.put(DbOpenHelper.CONTACT_USERNAME, user.getUsername());
				values.put(DbOpenHelper.CONTACT_NICK, user.getNick());
				values.put(DbOpenHelper.CONTACT_HEADER, user.getHeader());
				// replace instead of insert: two users named "a" in the collection leave one row
				// holding the later one's nick and header.
				db.replace(DbOpenHelper.CONTACT_TABLE, null, values);
			}
			// Without this mark endTransaction rolls everything back, e.g. an exception from one
			// user keeps the previous list intact.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
