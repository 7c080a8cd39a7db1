package com.lorsatec.groupmanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.android.providers.contacts.ContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, as a device would have it: the contacts store stand-in, filled through the
 * ContactsContract API, the accounts and the contact permissions.
 */
public class Device {

	public static final String GOOGLE = "com.google";

	/** Registers the store, adds the "com.google" accounts named and grants the permissions. */
	public static ContentResolver setUp(String... accountNames) {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Application application = RuntimeEnvironment.getApplication();
		for (String accountName : accountNames) {
			shadowOf(AccountManager.get(application)).addAccount(new Account(accountName, GOOGLE));
		}
		shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
		return application.getContentResolver();
	}

	/** A group of a "com.google" account; a system id makes it a system group. */
	public static long addGroup(ContentResolver resolver, String title, String accountName, String systemId) {
		ContentValues values = new ContentValues();
		values.put(Groups.TITLE, title);
		values.put(Groups.ACCOUNT_NAME, accountName);
		values.put(Groups.ACCOUNT_TYPE, GOOGLE);
		values.put(Groups.SYSTEM_ID, systemId);
		return ContentUris.parseId(resolver.insert(Groups.CONTENT_URI, values));
	}

	/** A contact of a "com.google" account with its name, a member of the groups given. */
	public static long addContact(ContentResolver resolver, String name, String accountName, long... groupIds) {
		ContentValues values = new ContentValues();
		values.put(RawContacts.ACCOUNT_NAME, accountName);
		values.put(RawContacts.ACCOUNT_TYPE, GOOGLE);
		long rawContactId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, values));
		addData(resolver, rawContactId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
		for (long groupId : groupIds) {
			addData(resolver, rawContactId, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, groupId);
		}
		return rawContactId;
	}

	public static void addData(ContentResolver resolver, long rawContactId, String mimeType, String column, Object value) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE, mimeType);
		values.putObject(column, value);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}
}
