/*
 * Opens one SQLite database per IM user and keeps a single shared helper, replaced whenever the
 * user reported by EMChatManager changes. Each DAO calls getInstance in its constructor, so it
 * works on the database of the user current at that moment. onCreate builds the contacts and
 * invite_messages tables on first open. The column-name constants are package-private so the DAOs
 * in this package build their queries and ContentValues from the same names.
 */
package com.rentezo.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.EMChatManager;

/**
 * The local IM database, one per IM user: the contact list (UserDao) and the received friend
 * requests (InviteMessgeDao).
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "im.db";
	/**
	 * Raising this number makes SQLite call onUpgrade on existing databases instead of onCreate,
	 * so a schema change needs matching work there.
	 */
	private static final int DATABASE_VERSION = 1;

	static final String CONTACT_TABLE = "contacts";
	static final String CONTACT_USERNAME = "username";
	static final String CONTACT_NICK = "nick";
	static final String CONTACT_HEADER = "header";

	static final String INVITE_TABLE = "invite_messages";
	static final String INVITE_ID = "id";
	/**
	 * Same text as CONTACT_USERNAME, but it names a column of the invite table.
	 */
	static final String INVITE_FROM = "username";
	static final String INVITE_REASON = "reason";
	static final String INVITE_TIME = "time";

	private static DbOpenHelper instance;
	private final String user;

	private DbOpenHelper(Context context, String user) {
		// The file name carries the user, e.g. user "abc" opens "abc_im.db", so two accounts on
		// one phone never share contacts or requests.
		super(context, user + "_" + DATABASE_NAME, null, DATABASE_VERSION);
		this.user = user;
	}

	/**
	 * The database of the logged-in IM user; another user's login opens that user's own.
	 */
	public static synchronized DbOpenHelper getInstance(Context context) {
		// String.valueOf turns a null current user into the text "null", so the equals check below
		// cannot throw and nobody logged in maps to "null_im.db".
		String user = String.valueOf(EMChatManager.getInstance().getCurrentUser());
		if (instance == null || !instance.user.equals(user)) {
			if (instance != null) {
				// The previous user's helper is closed before it is dropped so its open connection
				// is released.
				instance.close();
			}
			// The application context is kept rather than the caller's, since the static instance
			// outlives any single screen.
			instance = new DbOpenHelper(context.getApplicationContext(), user);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// username is the primary key, which lets UserDao's replace overwrite a contact with the
		// same name instead of adding a second row.
		db.execSQL("CREATE TABLE " + CONTACT_TABLE + " (" + CONTACT_USERNAME + " TEXT PRIMARY KEY, "
				+ CONTACT_NICK + " TEXT, " + CONTACT_HEADER + " TEXT)");
		// The autoincrement id grows with each insert, and InviteMessgeDao orders requests by it.
		db.execSQL("CREATE TABLE " + INVITE_TABLE + " (" + INVITE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ INVITE_FROM + " TEXT, " + INVITE_REASON + " TEXT, " + INVITE_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
