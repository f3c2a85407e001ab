package com.rentezo.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local IM database: the contact list (UserDao) and the received friend requests
 * (InviteMessgeDao).
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "im.db";
	private static final int DATABASE_VERSION = 1;

	static final String CONTACT_TABLE = "contacts";
	static final String CONTACT_USERNAME = "username";
	static final String CONTACT_NICK = "nick";
	static final String CONTACT_HEADER = "header";

	static final String INVITE_TABLE = "invite_messages";
	static final String INVITE_ID = "id";
	static final String INVITE_FROM = "username";
	static final String INVITE_REASON = "reason";
	static final String INVITE_TIME = "time";

	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + CONTACT_TABLE + " (" + CONTACT_USERNAME + " TEXT PRIMARY KEY, "
				+ CONTACT_NICK + " TEXT, " + CONTACT_HEADER + " TEXT)");
		db.execSQL("CREATE TABLE " + INVITE_TABLE + " (" + INVITE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ INVITE_FROM + " TEXT, " + INVITE_REASON + " TEXT, " + INVITE_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
