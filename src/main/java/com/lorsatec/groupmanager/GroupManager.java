/*
 * Shows the device's contact groups in a list and sends the user to open, delete, rename or add
 * them. onCreate installs the crash handler, shows the SimpleEula notice and asks for contact
 * permissions, then builds the toolbar, add button and ad banner before showGroups fills the list.
 * Row position i always matches index i of the static mGroups list, which is what the
 * position-based getters rely on. Actions that start another screen set mForceRefresh so onResume
 * reloads the groups on return, while a confirmed delete reloads the list at once.
 */
package com.lorsatec.groupmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorsatec.groupmanager.access.GroupAccessor;
import com.lorsatec.groupmanager.access.GroupAccessorImpl;
import com.lorsatec.groupmanager.core.Constants;
import com.lorsatec.groupmanager.core.ContactAccount;
import com.lorsatec.groupmanager.core.Group;
import com.lorsatec.utils.CustomExceptionHandler;
import com.lorsatec.utils.GooglePlayServicesAds;
import com.lorsatec.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupManager extends ListActivity {
	/**
	 * The three permissions asked for together by areContactsAllowed; the reply is matched in
	 * onRequestPermissionsResult through CONTACTS_REQUEST_CODE.
	 */
	private String[] PERMISSIONS = {
			android.Manifest.permission.READ_CONTACTS,
			android.Manifest.permission.WRITE_CONTACTS,
			android.Manifest.permission.GET_ACCOUNTS };

	private static final int CONTACTS_REQUEST_CODE = 0;

	/**
	 * Static reference to the most recently created instance, set in onCreate before
	 * areContactsAllowed, which calls the permission methods through it.
	 */
	protected static GroupManager mActivity;
	private boolean mNotYetcalledMenuHack = true;

	private static Context mContext;
	public static final String TAG = "GroupManager";
	/**
	 * One accessor, obtained once, serves both listing and deleting groups.
	 */
	private static final GroupAccessor mGroupAccessor = GroupAccessorImpl
			.getInstance();
	public static final String GROUP_NAME = "groupName";
	public static final String ACCOUNT_NAME = "accountName";
	public static final String GROUP_COUNT = "groupCount";
	/**
	 * FROM and TO are parallel: the i-th row key is shown in the i-th view of main_row, so a
	 * groupCount value lands in R.id.group_count. Reordering one without the other puts values in
	 * the wrong views.
	 */
	private static String[] FROM = { GROUP_NAME, ACCOUNT_NAME, GROUP_COUNT };
	private static int[] TO = { R.id.group_name, R.id.account_name,
			R.id.group_count };
	/**
	 * Set just before starting a screen that may change the groups or the settings; onResume
	 * reloads once and then clears it.
	 */
	private static boolean mForceRefresh = false;
	private AdView adView;
	private static FloatingActionButton mCreateGroupFAB;
	/**
	 * Rebuilt on every showGroups call and read by the getters with a list position as the index.
	 */
	private static ArrayList<Group> mGroups;
	/**
	 * These four hold the group chosen in deleteGroupDialog until its Yes button reads them; a
	 * later call overwrites them.
	 */
	private static String mGroupNameForChanges;
	private static String mGroupIdForChanges;
	private static String mAccountNameForChanges;
	private static String mAccountTypeForChanges;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		String methodName = "onCreate()";
		mContext = this; // this is used when referring to this app in other
		// classes
		mActivity = this;
		try {
			// Installed first so that any exception escaping later code goes to
			// CustomExceptionHandler.
			setDefaultUncaughtExceptionHandler();
			// show first run message
			SimpleEula eula = new SimpleEula(this);
			eula.show();
			// The permission request is asynchronous, so setup and showGroups below run before the
			// user answers; on a grant the app relaunches itself.
			areContactsAllowed();
			// initialise
			mGroups = new ArrayList<Group>();
			setup();
			showGroups(false, mContext);
		} catch (Throwable t) {
			MyLog.writeErrorLog(TAG, methodName + " caught", t);
			MyLog.reportFlurryErrorEvent("ERR01",
					" error creating Application ", t, TAG);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String methodName = "onResume()";
		MyLog.writeLog(TAG, methodName + " entered");
		// Paired with pauseAds in onPause and destroyAds in onDestroy.
		GooglePlayServicesAds.resumeAds(adView);

		// Reloads only after a screen that may have changed the groups; clearing the flag means
		// returning from, say, help does not reload.
		if (mForceRefresh) {
			boolean forceRefresh = true;
			MyLog.writeLog(TAG, methodName + " refreshing");
			showGroups(forceRefresh, mContext);
			mForceRefresh = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		GooglePlayServicesAds.pauseAds(adView);
	}

	/**
	 * Loads the groups, turns each into a row map and installs a new SimpleAdapter, so the list is
	 * replaced rather than appended to. Non-production builds get two fixed sample groups;
	 * production builds query the accessor. The forceRefresh argument takes part only in the
	 * condition that guards row building. The context menu listener is attached again on every
	 * call.
	 */
	private void showGroups(boolean forceRefresh, Context context) {
		String methodName = "showGroups()";
		if (!Constants.isInProduction()) {
			// this all makes sure there are some groups when not in
			// production
			mGroups = new ArrayList<Group>();
			Group group1 = new Group("Friends", "1", "sample.user@mail.example",
					"com.google", false, 1);
			Group group2 = new Group("Work", "2", "sample.user@mail.example",
					"com.google", false, 1);

			mGroups.add(group1);
			mGroups.add(group2);
		} else {
			// live version gets groups from the accounts
			boolean wantSystemGroups = Preferences.isSystemGroups(context);
			mGroups = mGroupAccessor.getContactGroups(wantSystemGroups,
					getContentResolver());
		}

		ArrayList<HashMap<String, String>> myData = new ArrayList<HashMap<String, String>>();
		if (mGroups != null || forceRefresh) {
			for (Group group : mGroups) {
				HashMap<String, String> grouprow = new HashMap<String, String>();
				grouprow.put(ACCOUNT_NAME, group.getAccountName());
				grouprow.put(GROUP_NAME, group.getGroupName());
				// SimpleAdapter binds text, so the member count is stored as a string, e.g. 1
				// becomes "1".
				grouprow.put(GROUP_COUNT, Integer.toString(group.getMembers()));
				myData.add(grouprow);
				MyLog.writeLog(TAG, methodName + " added " + group.toString());
			}
		}

		SimpleAdapter adapter = new SimpleAdapter(context, myData,
				R.layout.main_row, FROM, TO);
		setListAdapter(adapter);

		ListView lv = getListView();
		// The three items below carry the ids that onContextItemSelected dispatches on.
		registerForContextMenu(lv);
		lv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				String methodName = "lv.onCreateContextMenu()";
				MyLog.writeLog(TAG, methodName + " entered");
				menu.setHeaderTitle(getString(R.string.mainview_group_context_menu_title));
				menu.add(0, Constants.OPEN_GROUP_ID, 0,
						getString(R.string.mainview_option_open));
				menu.add(0, Constants.DELETE_GROUP_ID, 0,
						getString(R.string.mainview_option_delete));
				menu.add(0, Constants.RENAME_GROUP_ID, 0,
						getString(R.string.mainview_option_rename));
			}
		});
	}

	// listener for the group list's context menu
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String methodName = "onContextItemSelected()";
		MyLog.writeLog(TAG, methodName + " entered");
		// The position of the long-pressed row, which is also the index into mGroups.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = info.position;
		MyLog.writeLog(TAG, methodName + " entered position=" + position);

		int menuItemId = item.getItemId();

		if (menuItemId == Constants.OPEN_GROUP_ID) {
			MyLog.writeLog(TAG, methodName + " for Open");
			openGroup(position);
		} else if (menuItemId == Constants.DELETE_GROUP_ID) {
			MyLog.writeLog(TAG, methodName + " for Delete");
			deleteGroup(position);
		} else if (menuItemId == Constants.RENAME_GROUP_ID) {
			MyLog.writeLog(TAG, methodName + " for Rename");
			renameGroup(position);
		}
		// Returns true for every item, including unknown ids, so none passes on to other handlers.
		return true;
	}

	@Override
	public void onDestroy() {
		GooglePlayServicesAds.destroyAds(adView);
		super.onDestroy();
	}

	/**
	 * Every step looks up views in the main layout, so setup must run after setContentView.
	 */
	public void setup() {
		setTitle(getString(R.string.groupmanager_title));
		setUpActionBarDisplayOptions();
		setupButtons();
		setUpAds();
	}

	private void setupButtons() {
		mCreateGroupFAB = (FloatingActionButton) findViewById(R.id.create_group_fab);

		mCreateGroupFAB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String methodName = "mCreateGroupFAB.onClick()";
				MyLog.writeLog(TAG, methodName + " entered");
				try {
					// mContext is the activity itself, set in onCreate.
					callAddGroup(mContext);
					setResult(RESULT_OK);
				} catch (Throwable t) {
					// Failures in the add flow are reported here and not passed back to the click
					// dispatch.
					MyLog.reportFlurryErrorEvent("ERR02",
							" error adding group ", t, TAG);
				}
			}
		});
	}

	private void setUpActionBarDisplayOptions() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.groups_toolbar);
		// The layout's toolbar becomes the action bar when present; otherwise the theme's action
		// bar is used.
		if (toolbar != null) {
			setActionBar(toolbar);
		}
		getActionBar().setDisplayShowTitleEnabled(true);
	}

	private void setUpAds() {
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = Constants.getAdRequest();
		GooglePlayServicesAds.setUpAds(adView, adRequest);
	}

	/**
	 * Collects the accounts (only Google ones when Constants says so) and stops after the first
	 * when only one account is allowed. With no accounts it shows a warning; with one it starts
	 * AddGroupView with that account's name and type; with several it starts
	 * AddGroupFromMultipleAccountsView with no extras. Example: three accounts under the
	 * one-account rule give a list of one, with forcedOneAccount true.
	 */
	private void callAddGroup(Context context) {
		String methodName = "callAddGroup()";
		MyLog.writeLog(TAG, methodName + " entered");
		ArrayList<ContactAccount> contactAccounts = new ArrayList<ContactAccount>();
		AccountManager am = AccountManager.get(context);
		Account[] accounts;
		if (Constants.areDoingOnlyGoogle()) {
			accounts = am.getAccountsByType(GroupAccessor.GOOGLE_ACCOUNT_TYPE);
		} else {
			accounts = am.getAccounts();
		}
		for (Account account : accounts) {
			String accountName = account.name;
			String accountType = account.type;
			MyLog.writeLog(TAG, methodName + " account=" + accountName + "/"
					+ accountType);
			contactAccounts.add(new ContactAccount(accountName, accountType));
			// The size check makes the loop stop right after adding the first account.
			if (Constants.isAllowedOnlyOneAccount()
					&& contactAccounts.size() == 1) {
				MyLog.writeLog(TAG, methodName
						+ " allowing only one account: "
						+ contactAccounts.get(0).toString());
				break;
			}
		}
		MyLog.writeLog(TAG, methodName + " contactAccounts=" + contactAccounts);

		if (contactAccounts.size() < 1) {
			alertUsingDialog(getString(R.string.no_accounts_warning), context);
		} else if (contactAccounts.size() == 1) {
			// intent to add group from single account
			Intent i = new Intent(context, AddGroupView.class); // class to call
			// load with data
			ContactAccount account = contactAccounts.get(0);
			String accountName = account.getAccountName();
			String accountType = account.getAccountType();

			boolean forcedOneAccount = false;
			// True only when the one-account rule cut the list short: two accounts found gives
			// true, one account gives false.
			if (Constants.isAllowedOnlyOneAccount() && accounts.length > 1) {
				forcedOneAccount = true;
			}
			MyLog.writeLog(TAG, methodName + " calling AddGroupView with "
					+ accountName + ", " + accountType + ", "
					+ forcedOneAccount);
			// Set before starting the screen so the new group is listed on return.
			mForceRefresh = true;
			// The extra keys are plain string literals, so the receiving screen must read exactly
			// these strings.
			i.putExtra("FORCED_ONE_ACCOUNT_KEY", forcedOneAccount);
			i.putExtra("ACCOUNTNAME_KEY", accountName);
			i.putExtra("ACCOUNTTYPE_KEY", accountType);
			startActivityForResult(i, Constants.ACTIVITY_ADD_GROUP_VIEW);
		} else {
			// intent to add group from multiple accounts
			Intent i = new Intent(context,
					AddGroupFromMultipleAccountsView.class); // class to call
			// load with data
			MyLog.writeLog(TAG, methodName
					+ " calling AddGroupFromMultipleAccountsView ");
			mForceRefresh = true;
			startActivityForResult(i, Constants.ACTIVITY_ADD_GROUP_FROM_MULTIPLE_ACCOUNTS_VIEW);
		}
	}

	/**
	 * Shows msg with a single close button.
	 */
	private void alertUsingDialog(String msg, Context context) {
		String methodName = "alertUsingDialog()";
		MyLog.writeLog(TAG, methodName + " entered");
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.app_name))
					.setMessage(msg)
					.setNeutralButton(getString(R.string.error_alert_close),
							new DialogInterface.OnClickListener() {
								// Left empty because the dialog closes by itself when the button
								// is pressed.
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

			alert.show();
		} catch (Exception e) {
			MyLog.writeErrorLog(TAG, methodName, e);
			MyLog.reportFlurryErrorEvent("ERR57", "", e, TAG);
		}
	}

	/**
	 * Stores the chosen group in the static fields, because the button listeners read them when
	 * clicked, not when created. Yes deletes through the accessor and reloads the list at once; No
	 * cancels the dialog.
	 */
	private void deleteGroupDialog(String groupId, String groupName,
			String accountName, String accountType, Context context) {
		String methodName = "deleteGroupDialog()";
		MyLog.writeLog(TAG, methodName + " entered");
		mGroupNameForChanges = groupName;
		mGroupIdForChanges = groupId;
		mAccountNameForChanges = accountName;
		mAccountTypeForChanges = accountType;
		AlertDialog alert = null;
		try {
			String message = getString(R.string.delete_group_warning) + " "
					+ groupName;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// setCancelable(false) means the back key does not close the dialog, so the user must
			// choose Yes or No.
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(getString(android.R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// These hold the values from the latest deleteGroupDialog
									// call.
									String groupName = mGroupNameForChanges;
									String groupId = mGroupIdForChanges;
									String accountName = mAccountNameForChanges;
									String accountType = mAccountTypeForChanges;
									MyLog.writeLog(TAG,
											"deleteGroupDialog().onClick(positive)"
													+ " deleting " + groupId
													+ "," + groupName + ","
													+ accountName + ","
													+ accountType);
									try {
										mGroupAccessor.deleteGroup(groupId,
												groupName, accountName,
												accountType,
												getContentResolver());
										boolean forceRefresh = true;
										MyLog.writeLog(TAG,
												"deleteGroupDialog().onClick(positive)"
														+ " refreshing");
										// Reloads here because no other screen is started, so
										// mForceRefresh plays no part.
										showGroups(forceRefresh, mContext);
									} catch (Exception e) {
										MyLog.writeErrorLog(
												TAG,
												"deleteGroupDialog().onClick(positive)"
														+ " trying to delete "
														+ groupName + "/"
														+ accountName + "/"
														+ accountType, e);
										MyLog.reportFlurryErrorEvent("ERR22",
												"", e, TAG);
									}
								}
							})
					.setNegativeButton(getString(android.R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									MyLog.writeLog(
											TAG,
											"deleteGroupDialog().onClick(negative)"
													+ " chosen not to delete "
													+ mGroupNameForChanges);
									dialog.cancel();
								}
							});
			alert = builder.create();

			alert.show();
		} catch (Throwable t) {
			// extra records alert=null when the failure came before the dialog was created.
			String extra = "";
			if (this == null) {
				extra += "context=null"; // for diagnosis
			}
			if (alert == null) {
				extra += "alert=null"; // for diagnosis
			}
			MyLog.writeErrorLog(TAG, methodName + " trying to set up dialog got ", t);
			MyLog.reportFlurryErrorEvent("ERR20", extra, t, TAG);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflating the Options Menu
		getMenuInflater().inflate(R.menu.groups_toolbar_menu, menu);
		return true;
	}

	/**
	 * Handles the toolbar menu. Only settings sets mForceRefresh, because the system-groups
	 * preference changes which groups showGroups loads. Unknown ids are passed to the superclass,
	 * and its result is returned.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = true;
		Intent intent;
		switch (item.getItemId()) {
		case R.id.menu_share:
			intent = new Intent(this, ShareAppView.class);
			intent.setAction(Constants.SHARE_ACTION);
			startActivityForResult(intent, Constants.ACTIVITY_SHARE);
			break;
		case R.id.menu_settings:
			mForceRefresh = true;
			intent = new Intent(mContext, Preferences.class);
			startActivityForResult(intent, Constants.ACTIVITY_SETTINGS);
			break;
		case R.id.menu_help:
			intent = new Intent(this, HelpView.class);
			startActivityForResult(intent, Constants.ACTIVITY_HELP);
			break;
		case R.id.menu_feedback:
			intent = new Intent(this, FeedbackView.class);
			startActivityForResult(intent, Constants.ACTIVITY_FEEDBACK);
			break;
		default:
			handled = super.onMenuItemSelected(featureId, item);
			break;
		}
		return handled;
	}

	private void setDefaultUncaughtExceptionHandler() {
		String methodName = "setDefaultUncaughtExceptionHandler()";
		try {
			Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
		} catch (Throwable t) {
			MyLog.writeErrorLog(TAG, methodName + " caught " + t.toString(), t);
			MyLog.reportFlurryErrorEvent("ERR03", " caught?", t, TAG);
		}
	}

	// listener for the group list
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A short click opens the group, just like the context menu's Open item.
		super.onListItemClick(l, v, position, id);
		String methodName = "onListItemClick()";
		MyLog.writeLog(TAG, methodName
				+ " doing short click stuff (i.e. opening group)");
		openGroup(position);
	}

	/**
	 * Reads the group's fields at position and starts GroupView with them.
	 */
	private void openGroup(int position) {
		String methodName = "openGroup()";
		boolean isSystemGroup = getIsSystemGroup(position);
		String groupName = getGroupName(position);
		String accountName = getAccountName(position);
		String accountType = getAccountType(position);
		String groupId = getGroupId(position);
		// The getters return null when the lookup fails, e.g. for a position beyond mGroups, so
		// such a click does nothing.
		if (groupName == null || groupName.equals("") || accountName == null || accountName.equals("")) {
			return;
		}
		// class to call, loaded with the group and its account
		Intent i = new Intent(mContext, GroupView.class);
		i.putExtra("ISSYSTEMGROUP_KEY", isSystemGroup);
		i.putExtra("GROUPNAME_KEY", groupName);
		i.putExtra("GROUPID_KEY", groupId);
		i.putExtra("ACCOUNTNAME_KEY", accountName);
		i.putExtra("ACCOUNTTYPE_KEY", accountType);
		MyLog.writeLog(TAG, methodName + " calling GroupView with " + groupName
				+ "," + accountName + "," + accountType + "," + groupId);
		mForceRefresh = true;
		startActivityForResult(i, Constants.ACTIVITY_GROUPVIEW);
	}

	/**
	 * Refuses system groups and the starred group with a toast; any other group goes to the
	 * confirmation dialog.
	 */
	private void deleteGroup(int position) {
		boolean isSystemGroup = getIsSystemGroup(position);
		String groupName = getGroupName(position);

		if (isSystemGroup) {
			Toast.makeText(mContext,
					getString(R.string.groupmanager_cannot_delete),
					Toast.LENGTH_LONG).show();
		} else if (groupName != null && groupName.equals(GroupAccessor.GROUP_ANDROID_STARRED)) {
			Toast.makeText(mContext, getString(R.string.groupmanager_cannot_delete_starred),
					Toast.LENGTH_LONG).show();
		} else {
			String accountName = getAccountName(position);
			String accountType = getAccountType(position);
			String groupId = getGroupId(position);
			deleteGroupDialog(groupId, groupName, accountName, accountType,
					mContext);
		}
	}

	/**
	 * Uses the same refusals as deleteGroup, then starts RenameGroupView with the group's name, id
	 * and account.
	 */
	private void renameGroup(int position) {
		String methodName = "renameGroup()";
		boolean isSystemGroup = getIsSystemGroup(position);
		String oldGroupName = getGroupName(position);
		if (isSystemGroup) {
			Toast.makeText(mContext,
					getString(R.string.groupmanager_cannot_rename),
					Toast.LENGTH_LONG).show();
		} else if (oldGroupName != null
				&& oldGroupName.equals(GroupAccessor.GROUP_ANDROID_STARRED)) {
			Toast.makeText(mContext,
					getString(R.string.groupmanager_cannot_rename_starred),
					Toast.LENGTH_LONG).show();
		} else {
			String accountName = getAccountName(position);
			String accountType = getAccountType(position);
			String groupId = getGroupId(position);
			MyLog.writeLog(TAG, methodName + " calling RenameView with "
					+ oldGroupName + ", " + groupId + ", " + accountName + ", "
					+ accountType);
			mForceRefresh = true;
			// class to call, loaded with the group and its account
			Intent i = new Intent(mContext, RenameGroupView.class);
			i.putExtra("GROUPNAME_KEY", oldGroupName);
			i.putExtra("GROUPID_KEY", groupId);
			i.putExtra("ACCOUNTNAME_KEY", accountName);
			i.putExtra("ACCOUNTTYPE_KEY", accountType);
			startActivityForResult(i, 7);
		}
	}

	/**
	 * Returns null instead of throwing when the lookup fails, for example on an out-of-range
	 * position; the other position getters follow the same pattern with their own defaults.
	 */
	private String getGroupName(int position) {
		String methodName = "getGroupName(int position)";
		String groupName = null;
		try {
			Group group = mGroups.get(position);
			groupName = group.getGroupName();
		} catch (Exception e) {
			MyLog.writeErrorLog(TAG, methodName + " getting group name", e);
			MyLog.reportFlurryErrorEvent("ERR04", "", e, TAG);
		}
		MyLog.writeLog(TAG, methodName + " returning groupName=" + groupName);
		return groupName;
	}

	/**
	 * Scans every group and keeps the last match, so with duplicate ids the later group's name
	 * wins; it returns null when nothing matches.
	 */
	protected static String getGroupName(String groupId) {
		String methodName = "getGroupName(String id)";
		String groupName = null;
		try {
			for (Group group : mGroups) {
				if (group.getId().equals(groupId)) {
					groupName = group.getGroupName();
				}
			}
		} catch (Exception e) {
			MyLog.writeErrorLog(TAG, methodName + " getting group name", e);
			MyLog.reportFlurryErrorEvent("ERR04", "", e, TAG);
		}
		MyLog.writeLog(TAG, methodName + " returning groupName=" + groupName);
		return groupName;
	}

	/**
	 * Returns false when the lookup fails.
	 */
	private boolean getIsSystemGroup(int position) {
		String methodName = "getIsSystemGroup()";
		boolean isSystemGroup = false;
		try {
			Group group = mGroups.get(position);
			isSystemGroup = group.isSystemGroup();
		} catch (Exception e) {
			MyLog.writeErrorLog(TAG, methodName + " getting isSystemGroup", e);
			MyLog.reportFlurryErrorEvent("ERR04", "", e, TAG);
		}
		MyLog.writeLog(TAG, methodName + " returning isSystemGroup="
				+ isSystemGroup);
		return isSystemGroup;
	}

	private String getGroupId(int position) {
		String methodName = "getGroupId()";
		String groupId = null;
		try {
			Group group = mGroups.get(position);
			groupId = group.getId();
		} catch (Exception e) {
			MyLog.writeErrorLog(TAG, methodName + " getting group id", e);
			MyLog.reportFlurryErrorEvent("ERR04", "", e, TAG);
		}
		MyLog.writeLog(TAG, methodName + " returning groupId=" + groupId);
		return groupId;
	}

	private String getAccountName(int position) {
		String methodName = "getAccountName()";
		String accountName = null;
		try {
			Group group = mGroups.get(position);
			accountName = group.getAccountName();
		} catch (Exception e) {
			MyLog.writeErrorLog(TAG, methodName + " getting account name", e);
			MyLog.reportFlurryErrorEvent("ERR05", "", e, TAG);
		}
		MyLog.writeLog(TAG, methodName + " returning accountName="
				+ accountName);
		return accountName;
	}

	/**
	 * Returns null when the lookup fails.
	 */
	private String getAccountType(int position) {
		String methodName = "getAccountType()";
		String accountType = null;
		try {
			Group group = mGroups.get(position);
			accountType = group.getAccountType();
		} catch (Exception e) {
			MyLog.writeErrorLog(TAG, methodName + " getting account type", e);
			MyLog.reportFlurryErrorEvent("ERR19", "", e, TAG);
		}
		MyLog.writeLog(TAG, methodName + " returning accountType="
				+ accountType);
		return accountType;
	}

	/**
	 * Runs only on API 23 and later, and asks for all three permissions if any one of them is
	 * missing.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void areContactsAllowed() {
		if (Build.VERSION.SDK_INT >= 23 &&
				(mActivity.checkSelfPermission(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
						mActivity.checkSelfPermission(android.Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
						mActivity.checkSelfPermission(android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) ) {
			mActivity.requestPermissions(PERMISSIONS, CONTACTS_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case CONTACTS_REQUEST_CODE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					MyLog.writeLog(TAG, "onRequestPermissionsResult() permissions granted - restarting");
					Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else {
					MyLog.writeLog(TAG, "onRequestPermissionsResult() permissions not granted");
					Toast.makeText(
							mActivity,
							mActivity.getString(R.string.no_contact_permissions_warning),
							Toast.LENGTH_LONG).show();
					mActivity.finish();
				}
		}
	}
}
