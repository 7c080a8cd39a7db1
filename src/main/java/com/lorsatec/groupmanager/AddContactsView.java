/*
 * Reads the group name, group id and account from the launching intent's extras and loads that
 * account's contacts through the shared GroupAccessor. It shows their names as a multiple-choice
 * list. The go button maps the checked positions back to those contacts' raw contact ids, asks the
 * accessor to add them to the group, and then finishes; with nothing checked it only shows a
 * toast. The quit button finishes without changes. A failure while building the screen is logged
 * and reported rather than thrown.
 */
package com.lorsatec.groupmanager;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.lorsatec.groupmanager.access.GroupAccessor;
import com.lorsatec.groupmanager.access.GroupAccessorImpl;
import com.lorsatec.groupmanager.core.Contact;
import com.lorsatec.utils.MyLog;

import java.util.ArrayList;

/**
 * Lists the contacts of the group's account, each with a check box, and adds the checked ones to
 * the group. Its static getters read the group's extras for the other screens too.
 */
public class AddContactsView extends ListActivity {

	private final static String TAG = "AddContactsView";

	/**
	 * Extras keys that a launching intent uses to carry the group's details; GroupView is opened
	 * with the group's title under GROUPNAME_KEY.
	 */
	public static final String GROUPNAME_KEY = "GROUPNAME_KEY";
	public static final String GROUPID_KEY = "GROUPID_KEY";
	public static final String ACCOUNTNAME_KEY = "ACCOUNTNAME_KEY";
	public static final String ACCOUNTTYPE_KEY = "ACCOUNTTYPE_KEY";
	public static final String ISSYSTEMGROUP_KEY = "ISSYSTEMGROUP_KEY";

	private Context mContext;
	/**
	 * Static, so every instance shares it and each onCreate overwrites it; the go handler adds to
	 * whatever id the latest onCreate stored.
	 */
	private static String mGroupId;
	/**
	 * The list rows are built from this list in the same order, so a list position indexes it.
	 */
	private static ArrayList<Contact> mContacts;
	private Button mGoButton;
	private Button mQuitButton;

	/**
	 * A single accessor, obtained once when the class loads and used both for loading contacts and
	 * for adding them.
	 */
	private static final GroupAccessor mContactAccessor = GroupAccessorImpl
			.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String methodName = "onCreate()";
		try {
			setContentView(R.layout.add_contacts);
			mContext = this;
			// The extras may be null; the getters below then return null instead of throwing.
			Bundle extras = getIntent().getExtras();
			setTitle(getGroupName(extras));
			mGroupId = getGroupId(extras);
			mContacts = mContactAccessor.getContactsForAccount(
					getAccountName(extras), getAccountType(extras),
					getContentResolver(), Preferences.isLastNameFirst(mContext));
			// The names are built in the same order as mContacts, so row N of the adapter is
			// mContacts.get(N).
			ArrayList<String> names = new ArrayList<String>();
			for (Contact contact : mContacts) {
				names.add(contact.getName());
			}
			setListAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_multiple_choice, names));
			setupButtons();
		} catch (Exception e) {
			MyLog.writeErrorLog(TAG, methodName + " caught ", e);
			MyLog.reportFlurryErrorEvent("ERR45", "", e, TAG);
		}
	}

	private void setupButtons() {
		mGoButton = (Button) findViewById(R.id.addgroup_go_button);
		mGoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String methodName = "mGoButton.onClick()";
				MyLog.writeLog(TAG, methodName + " entered");

				ArrayList<String> rawContactIds = new ArrayList<String>();
				// A position that was never checked reads as false in this array.
				SparseBooleanArray checked = getListView().getCheckedItemPositions();
				// Walks every contact position rather than only the array's entries. For example,
				// with three contacts and only row 2 checked, exactly one id, mContacts.get(2)'s,
				// is collected.
				for (int position = 0; position < mContacts.size(); position++) {
					if (checked.get(position)) {
						rawContactIds.add(mContacts.get(position).getRawContactId());
					}
				}
				// With nothing checked the screen stays open, so the user can tick contacts and
				// press go again.
				if (rawContactIds.size() < 1) {
					Toast.makeText(mContext,
							getString(R.string.no_contacts_to_add),
							Toast.LENGTH_LONG).show();
				} else {
					mContactAccessor.addContactsToGroup(mGroupId,
							getContentResolver(), rawContactIds);
					// Finishes only after the add call returns, so the screen that launched this
					// one sees the new members when it resumes.
					finish();
				}
			}
		});
		mQuitButton = (Button) findViewById(R.id.addgroup_quit_button);
		mQuitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String methodName = "mQuitButton.onClick()";
				MyLog.writeLog(TAG, methodName + " entered");

				finish();
			}
		});
	}

	/**
	 * The getters below return null, or false, for a null bundle and for a missing key.
	 */
	public static String getGroupName(Bundle extras) {
		return getString(extras, GROUPNAME_KEY);
	}

	public static String getGroupId(Bundle extras) {
		return getString(extras, GROUPID_KEY);
	}

	public static String getAccountName(Bundle extras) {
		return getString(extras, ACCOUNTNAME_KEY);
	}

	public static String getAccountType(Bundle extras) {
		return getString(extras, ACCOUNTTYPE_KEY);
	}

	public static boolean getIsSystemGroup(Bundle extras) {
		return extras != null && extras.getBoolean(ISSYSTEMGROUP_KEY);
	}

	/**
	 * Shared by the string getters; it turns a null bundle into a null result.
	 */
	private static String getString(Bundle extras, String key) {
		String value = null;
		if (extras != null) {
			value = extras.getString(key);
		}
		return value;
	}
}
