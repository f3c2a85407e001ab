/*
 * Appends friend requests to the invite_messages table of the current user's database and lists
 * them back. saveMessage writes one row per call, with no check for an earlier request from the
 * same sender. getMessagesList builds fresh InviteMessage objects from every row, ordered by the
 * autoincrement id.
 */
package com.rentezo.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentezo.im.modle.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend requests received through the IM, kept in the local database.
 */
public class InviteMessgeDao {
	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		// The helper is fetched once, so this DAO uses the database of the user logged in when it
		// was built.
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * Stores one received request.
	 */
	public void saveMessage(InviteMessage message) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DbOpenHelper.INVITE_FROM, message.getFrom());
		values.put(DbOpenHelper.INVITE_REASON, message.getReason());
		values.put(DbOpenHelper.INVITE_TIME, message.getTime());
		// The id column is left out so SQLite assigns the next value.
		db.insert(DbOpenHelper.INVITE_TABLE, null, values);
	}

	/**
	 * All stored requests, the newest first.
	 */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DbOpenHelper.INVITE_TABLE, null, null, null, null, null,
				DbOpenHelper.INVITE_ID + " DESC");
		try {
			while (cursor.moveToNext()) {
				InviteMessage msg = new InviteMessage();
				msg.setFrom(cursor.getString(cursor.getColumnIndexOrThrow(DbOpenHelper.INVITE_FROM)));
				msg.setReason(cursor.getString(cursor.getColumnIndexOrThrow(DbOpenHelper.INVITE_REASON)));
				// A null time in the row reads as 0.
				msg.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(DbOpenHelper.INVITE_TIME)));
				msgs.add(msg);
			}
		} finally {
			// The cursor is closed even when a column lookup throws.
			cursor.close();
		}
		return msgs;
	}
}
