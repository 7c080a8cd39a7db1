/*
 * Declares the contract for reading and changing Android contact groups through a ContentResolver:
 * it lists groups, lists the contacts of a group, of an account or of the starred set, and
 * creates, renames or deletes groups or changes their membership. Each method takes the resolver
 * as an argument instead of keeping one, so implementations need no stored state.
 */
package com.lorsatec.groupmanager.access;

import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.lorsatec.groupmanager.core.Contact;
import com.lorsatec.groupmanager.core.Group;

import java.util.ArrayList;

public interface GroupAccessor {

	String GOOGLE_ACCOUNT_TYPE = "com.google";
	String FACEBOOK_ACCOUNT_TYPE = "com.facebook.auth.login";
	String TWITTER_ACCOUNT_TYPE = "com.twitter.android.auth.login";
	String GROUP_ANDROID_STARRED = "Starred in Android";
	int YIELD_POINT_AMOUNT = 350;

	ArrayList<Contact> getContactsForGroupId(String groupId, ContentResolver contentResolver, boolean isLastNameFirst);
	
	ArrayList<Contact> getStarredForAndroid(String accountName, String accountType, ContentResolver contentResolver, boolean isLastNameFirst);
	
	ArrayList<Contact> getContactsForAccount(String accountName, String accountType, ContentResolver contentResolver, boolean isLastNameFirst);
	
	ArrayList<Group> getContactGroups(boolean wantSystemGroups, ContentResolver contentResolver);
	
	void addGroup(String groupName, String accountName, String accountType, ContentResolver contentResolver);

	void renameGroup(String oldGroupName, String groupId, String accountName, String accountType, String newGroupName, ContentResolver contentResolver);

	/**
	 * Only this method declares checked exceptions, so callers must catch or rethrow
	 * RemoteException and OperationApplicationException here.
	 */
	void deleteGroup(String groupId, String groupName, String accountName, String accountType, ContentResolver contentResolver) throws RemoteException, OperationApplicationException;
	
	/**
	 * Membership is changed by group id, with contacts given as a list of raw contact ids in
	 * string form.
	 */
	void removeContactsFromGroup(String groupId, ContentResolver contentResolver, ArrayList<String> rawContactIds);
	
	void addContactsToGroup(String groupId, ContentResolver contentResolver, ArrayList<String> rawContactIds);
}
