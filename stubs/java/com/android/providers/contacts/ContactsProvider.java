/*
 * Stand-in for the device's contacts store (authority com.android.contacts), which Robolectric
 * does not have: a small ContentProvider over an in-memory SQLite database. It keeps raw contacts
 * (each one a contact of its own), their data rows (name, phone, email, photo and group
 * membership) and groups, and answers the columns that the app reads, with its own selections and
 * sort orders. A host registers it with Robolectric.setupContentProvider.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProvider extends ContentProvider {

	private static final int RAW_CONTACTS = 1;
	private static final int DATA = 2;
	private static final int GROUPS = 3;
	private static final int GROUP_ID = 4;
	private static final int GROUPS_SUMMARY = 5;
	private static final int CONTACT_PHOTO = 6;

	private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URIS.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		URIS.addURI(ContactsContract.AUTHORITY, "data", DATA);
		URIS.addURI(ContactsContract.AUTHORITY, "groups", GROUPS);
		URIS.addURI(ContactsContract.AUTHORITY, "groups/#", GROUP_ID);
		URIS.addURI(ContactsContract.AUTHORITY, "groups_summary", GROUPS_SUMMARY);
		URIS.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
	}

	private static final String[] SCHEMA = {
		"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
				+ " account_type TEXT, starred INTEGER NOT NULL DEFAULT 0)",
		"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
				+ " mimetype TEXT NOT NULL, data1 TEXT, data15 BLOB,"
				+ " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0)",
		"CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT,"
				+ " account_type TEXT, system_id TEXT, group_visible INTEGER NOT NULL DEFAULT 0,"
				+ " deleted INTEGER NOT NULL DEFAULT 0, dirty INTEGER NOT NULL DEFAULT 0)",
		// each data row with its contact, account, starred flag and the contact's name
		"CREATE VIEW view_data AS SELECT data.*, raw_contacts._id AS contact_id, account_name,"
				+ " account_type, starred, (SELECT name.data1 FROM data AS name"
				+ " WHERE name.raw_contact_id = data.raw_contact_id AND name.mimetype = '"
				+ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
				+ "') AS display_name FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id",
		// each group with its number of members
		"CREATE VIEW view_groups_summary AS SELECT groups.*, (SELECT COUNT(*) FROM data"
				+ " WHERE data.mimetype = '"
				+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
				+ "' AND data.data1 = groups._id) AS " + ContactsContract.Groups.SUMMARY_COUNT + " FROM groups" };

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		for (String statement : SCHEMA) {
			mDb.execSQL(statement);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String table;
		switch (URIS.match(uri)) {
		case DATA:
			table = "view_data";
			break;
		case GROUPS_SUMMARY:
			table = "view_groups_summary";
			break;
		case CONTACT_PHOTO:
			table = "view_data";
			selection = "contact_id=? AND mimetype=?";
			selectionArgs = new String[] { uri.getPathSegments().get(1),
					ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE };
			break;
		default:
			table = table(uri);
			selection = selection(uri, selection);
			selectionArgs = selectionArgs(uri, selectionArgs);
		}
		return mDb.query(table, projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mDb.insertOrThrow(table(uri), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return mDb.update(table(uri), values, selection(uri, selection),
				selectionArgs(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// This stub removes group rows outright; the Android contacts provider instead marks a
		// group deleted and dirty unless the caller is a sync adapter.
		return mDb.delete(table(uri), selection(uri, selection),
				selectionArgs(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		// This stub gives no MIME type for any URI, unlike the Android contacts provider, which
		// returns a directory or item type for each URI it knows.
		return null;
	}

	private static String table(Uri uri) {
		switch (URIS.match(uri)) {
		case RAW_CONTACTS:
			return "raw_contacts";
		case DATA:
			return "data";
		case GROUPS:
		case GROUP_ID:
			return "groups";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** groups/<id> narrows the caller's selection to that group. */
	private static String selection(Uri uri, String selection) {
		if (URIS.match(uri) == GROUP_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
		}
		return selection;
	}

	private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
		if (URIS.match(uri) == GROUP_ID) {
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		}
		return selectionArgs;
	}
}
