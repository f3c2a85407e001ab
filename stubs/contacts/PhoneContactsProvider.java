/*
 * Stand-in for the phone's contacts provider (ContactsContract, authority "com.android.contacts"),
 * which Robolectric does not have: a plain ContentProvider that answers queries on the phone
 * numbers (Phone.CONTENT_URI) from the entries added to it, ordered by name. No photos, no changes.
 * Register it with Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY).
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsProvider extends ContentProvider {

	private final List<String[]> entries = new ArrayList<String[]>();

	/** Adds a contact with one phone number, as typed in the phone book ("138 0000 0002"). */
	public PhoneContactsProvider add(String name, String number) {
		entries.add(new String[] { name, number });
		return this;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
			return null;
		}
		String[] columns = projection != null ? projection : new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID };
		List<String[]> sorted = new ArrayList<String[]>(entries);
		sorted.sort((a, b) -> a[0].compareTo(b[0]));
		MatrixCursor cursor = new MatrixCursor(columns);
		for (String[] entry : sorted) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				String column = columns[i];
				row[i] = Phone.DISPLAY_NAME.equals(column) || "sort_key".equals(column) ? entry[0]
						: Phone.NUMBER.equals(column) ? entry[1]
						: Phone.CONTACT_ID.equals(column) ? (Object) (long) (entries.indexOf(entry) + 1)
						: (Object) 0L;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
