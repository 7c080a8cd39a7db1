/*
 * Shows the members of one contact group as a checkable list with photos, and lets the user add
 * members, remove checked members, rename or delete the group, and filter the list by typing. The
 * group's name, id, account and system flag come from the launching intent's extras. The members
 * are loaded through GroupAccessor into the static mSavedContacts, and mContacts holds either that
 * list or a filtered copy. Each Contact carries an off-screen CheckBox that stores its checked
 * state; list rows copy that state in and write taps back. Launching another screen sets the
 * static mForceRefresh so that onResume reloads the group on return.
 */
package com.lorsatec.groupmanager;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorsatec.groupmanager.access.GroupAccessor;
import com.lorsatec.groupmanager.access.GroupAccessorImpl;
import com.lorsatec.groupmanager.core.Constants;
import com.lorsatec.groupmanager.core.Contact;
import com.lorsatec.utils.GooglePlayServicesAds;
import com.lorsatec.utils.MyLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the contents of a given group.
 * 
 */
public class GroupView extends ListActivity {
	/**
	 * Adapter whose rows are drawn from the static mContacts by position. The maps passed to the
	 * constructor only give SimpleAdapter its row count, so they must match mContacts in size and
	 * order.
	 */
	private class MyAdapter extends SimpleAdapter {
		private LayoutInflater mInflater;

		/**
		 * Caches a row's views and the ids of the contact currently bound to it. It is stored as
		 * the tag of both the row and its checkbox, so that click listeners on recycled rows read
		 * the contact shown now.
		 */
		class ViewHolder {
			TextView name;
			CheckBox checkbox;
			String contactId;
			String rawContactId;
		}

		public MyAdapter(final Context context,
				final List<? extends Map<String, ?>> data, final int resource,
				final String[] from, final int[] to) {
			super(context, data, resource, from, to);

			mInflater = LayoutInflater.from(context);
		}

		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			final String methodName = "MyAdapter.getView()";

			View convertViewToReturn = convertView;
			try {
				ViewHolder holder;
				// A new row is inflated and its views are looked up once; a recycled row reuses
				// the holder kept in its tag.
				if (convertView == null) {
					convertViewToReturn = mInflater.inflate(
							R.layout.contact_row, null);

					holder = new ViewHolder();
					holder.name = (TextView) convertViewToReturn
							.findViewById(R.id.contact_name);
					holder.checkbox = (CheckBox) convertViewToReturn
							.findViewById(R.id.contact_checkbox);
					convertViewToReturn.setTag(holder);
				} else {
					holder = (ViewHolder) convertViewToReturn.getTag();
				}
				// this allows you to access this holder from a listener
				final ViewHolder holderForClicks = holder;

				// listener to open contact when tapped
				TextView nameTextView = (TextView) convertViewToReturn
						.findViewById(R.id.contact_name);
				nameTextView.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						final String methodName = "name.onClick()";
						MyLog
								.writeLog(TAG, methodName
										+ " doing convertView short click stuff (i.e. opening contact)");

						final String personId = holderForClicks.contactId;
						// The contact may be edited in the contacts app, so the group is reloaded
						// when this screen resumes.
						mForceRefresh = true;
						Contact.viewContact(personId, mContext);
					}

				});

				// listener to open contact when tapped
				TextView info = (TextView) convertViewToReturn
						.findViewById(R.id.contact_info);
				info.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						final String methodName = "info.onClick()";
						MyLog
								.writeLog(TAG, methodName
										+ " doing convertView short click stuff (i.e. opening contact)");

						final String personId = holderForClicks.contactId;
						mForceRefresh = true;
						Contact.viewContact(personId, mContext);
					}

				});

				// getItem reads mContacts, not the SimpleAdapter maps.
				final Contact contact = getItem(position);
				holder = bindHolderToContact(contact, holder);

				// this allows you to access this holder from a listener
				holder.checkbox.setTag(holder);

				// set listener to remember which contacts are checked
				holder.checkbox.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						final String methodName = "holder.checkbox.onclickView()";

						final ViewHolder holder = (ViewHolder) v.getTag();
						MyLog.writeLog(TAG, methodName
								+ " tapped checkbox is "
								+ holder.checkbox.isChecked());

						// A fresh Contact is built from the holder's ids and name.
						// handleCheckBoxTapped finds the matching list entry through
						// Contact.equals.
						final Contact contact = getContact(holder);
						handleCheckBoxTapped(contact, holder.checkbox
								.isChecked());
					}

				});
			} catch (final Throwable e) {
				MyLog.writeErrorLog(TAG, methodName + " error setting view ",
						e);
				MyLog.reportFlurryErrorEvent("ERR14", "", e, TAG);
			}

			// set photo for each contact
			String personId = mContacts.get(position).getContactId();
			setPhoto(convertViewToReturn, personId);

			return convertViewToReturn;
		}

		private void setPhoto(final View convertViewToReturn,
				final String personId) {
			final ImageView imageView = (ImageView) convertViewToReturn
					.findViewById(R.id.contact_image);

			// Builds the URI Contacts.CONTENT_URI/<contactId>. openContactPhotoInputStream returns
			// null when the contact has no photo, and the default user drawable is shown instead.
			final Uri personUri = Uri.withAppendedPath(
					ContactsContract.Contacts.CONTENT_URI, String
							.valueOf(personId));
			final InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(mContext.getContentResolver(),
							personUri);
			if (input != null) {
				final BufferedInputStream buf = new BufferedInputStream(input);
				final Bitmap bitmap = BitmapFactory.decodeStream(buf);
				imageView.setImageBitmap(bitmap);

				try {
					// Closing the buffered stream also closes the stream it wraps.
					buf.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}

			} else {
				imageView.setImageResource(R.drawable.user);
			}
		}

		/**
		 * Do this when the checkbox is tapped. Needs to set the checkbox in
		 * mContacts correctly, because we update mContacts directly.
		 */
		private void handleCheckBoxTapped(final Contact contact,
				final boolean isChecked) {
			final String methodName = "handleCheckBoxTapped()";
			MyLog.writeLog(TAG, methodName + " entered for "
					+ contact.toString(), Constants.isLogging());

			final ArrayList<Contact> myContacts = mContacts;

			try {
				if (contact.getCheckBox() != null) {
					for (final Contact listContact : myContacts) {
						if (listContact.getCheckBox() != null) {
							if (contact.equals(listContact)) {
								listContact.getCheckBox().setChecked(isChecked);
								MyLog.writeLog(TAG, methodName
										+ " set listContact.checkbox to:"
										+ isChecked);
							}
						} else {
							listContact.setCheckbox(new CheckBox(mContext));
							MyLog.writeLog(TAG, methodName
									+ " set new checkbox on listContact:"
									+ contact.toString(), Constants.isLogging());

						}
					}
				} else {
					contact.setCheckbox(new CheckBox(mContext));
					MyLog.writeLog(TAG, methodName
							+ " set new checkbox on "
							+ contact.toString(), Constants.isLogging());

				}

			} catch (final Throwable t) {
				MyLog.writeErrorLog(TAG, methodName, t);
				String extra = t.getMessage();
				MyLog.reportFlurryErrorEvent("ERR16", extra, t, TAG);
			}
		}

		/**
		 * Look at the contents of the holder and make a contact object from
		 * them.
		 */
		private Contact getContact(final ViewHolder holder) {
			final Contact contact = new Contact(holder.name.getText()
					.toString(), holder.rawContactId.toString(),
					holder.contactId.toString());
			// The row's real checkbox is attached, so getCheckBox().isChecked() gives the state
			// just tapped.
			contact.setCheckbox(holder.checkbox);
			return contact;
		}

		/**
		 * Bind this holder to its contact, so that we show it properly when
		 * scrolled out of view and so that we can refer back to it when it's
		 * clicked.
		 */
		private ViewHolder bindHolderToContact(final Contact contact,
				ViewHolder holder) {
			final String methodName = "bindHolderToContact()";

			try {
				holder.name.setText(contact.getName());
				holder.rawContactId = contact.getRawContactId();
				holder.contactId = contact.getContactId();
				holder.checkbox.setChecked(contact.getCheckBox().isChecked());
			} catch (final Throwable e) {
				MyLog.writeErrorLog(TAG, methodName
						+ " error binding holder to number ", e);
				MyLog.reportFlurryErrorEvent("ERR17", "", e, TAG);
			}

			return holder;
		}

		@Override
		public Contact getItem(final int position) {
			return mContacts.get(position);
		}
	}

	/**
	 * Map key for the name shown in each row; FROM and TO map it to the contact_name view.
	 */
	public static final String CONTACT_NAME = "contactName";
	private Context mContext;
	private AdView adView;
	/**
	 * The contact lists and group values are static, so they are shared by every GroupView
	 * instance and survive between openings. mSavedContacts is the full group; mContacts is what
	 * the list shows, either the same list or a filtered one.
	 */
	private static ArrayList<Contact> mContacts;
	private static ArrayList<Contact> mSavedContacts;
	/**
	 * The identity of the group shown, set in setup from the intent extras and read by the rename,
	 * delete and add actions.
	 */
	private static String mGroupName, mAccountName, mAccountType, mGroupId;
	private static boolean mIsSystemGroup;
	private EditText mFilterEditText;
	private View mFilterUnderLine;
	private TextView mHeaderGroupName;
	private TextView mHeaderAccountName;

	/**
	 * Select-all state; it starts false, so the first tap checks everyone, and only
	 * selectOrDeselectAll changes it.
	 */
	private boolean mAllContactsChecked = false;
	private FloatingActionButton mAddContactsFAB;
	private FloatingActionButton mRemoveContactsFAB;
	private FloatingActionButton mSelectAllFAB;
	private static String[] FROM = { CONTACT_NAME };
	private static int[] TO = { R.id.contact_name };

	private static final GroupAccessor mContactAccessor = GroupAccessorImpl
			.getInstance();
	private static final String TAG = "GroupView";

	// make true to force a refresh on the next resume
	private static boolean mForceRefresh = false;

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		final String methodName = "onCreate()";
		MyLog.writeLog(TAG, methodName + " entered");

		mContext = this;

		try {
			// The layout must be set before setup, because setup looks up its views.
			setContentView(R.layout.groupview);

			final Bundle extras = getIntent().getExtras();
			setup(extras);

			// Start from the full group list, with no filter applied.
			mContacts = mSavedContacts;

		} catch (final Throwable e) {
			MyLog.writeErrorLog(TAG, methodName + " caught", e);
			MyLog.reportFlurryErrorEvent("ERR52", "", e, TAG);
		}
	}

	private void setupFiltering() {
		mFilterUnderLine = findViewById(R.id.groupview_group_header_separator3);
		mFilterEditText = (EditText) findViewById(R.id.groupview_filter_edit_text);
		mFilterEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(final Editable s) {
			}

			@Override
			public void beforeTextChanged(final CharSequence s,
					final int start, final int count, final int after) {
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {
				final String methodName = "mFilterEditText.onTextChanged()";
				MyLog.writeLog(TAG, methodName + " entered is now "
						+ s.toString());
				// Each change to the text filters the full list again and installs a new adapter.
				// For example, deleting characters widens the result again, because filtering
				// never starts from the previous result.
				mContacts = Contact.filterContacts(mSavedContacts, s.toString());
				setAdapter(mContext, mContacts);
			}
		});
		// Applies the saved hidden preference now that both views are found; setFilterVisibility
		// ignores calls made before this.
		setFilterVisibility(Preferences.isGroupViewFilterHidden(mContext));
	}

	/**
	 * Flips the stored hidden flag, applies it and saves it.
	 */
	public void toggleFilterVisibility(final View view) {
		final String methodName = "toggleFilterVisibility()";
		MyLog.writeLog(TAG, methodName + " entered");
		boolean hidden = Preferences.isGroupViewFilterHidden(mContext);

		if (hidden == true) {
			hidden = false;
		} else {
			hidden = true;
		}
		// The new state is applied on screen and then saved, so the next opening starts the same
		// way.
		setFilterVisibility(hidden);
		Preferences.setHideGroupViewFilter(mContext, hidden);
	}

	/**
	 * Toggle the filter box when search is requested.
	 */
	@Override
	public boolean onSearchRequested() {
		toggleFilterVisibility(null);
		return super.onSearchRequested();
	}

	/**
	 * True removes the filter box and its underline, false shows them.
	 * Does nothing before setupFiltering has found both views.
	 */
	private void setFilterVisibility(final boolean hidden) {
		

		if (mFilterEditText != null && mFilterUnderLine != null) {
			if (hidden != true) {
				mFilterEditText.setVisibility(TextView.VISIBLE);
				mFilterUnderLine.setVisibility(View.VISIBLE);
			} else {
				// GONE frees the space, so the list moves up while the filter is hidden.
				mFilterEditText.setVisibility(TextView.GONE);
				mFilterUnderLine.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Show the details of the group.
	 * 
	 * @param extras
	 */
	private void setup(final Bundle extras) {
		final String methodName = "setup()";
		MyLog.writeLog(TAG, methodName + " entered");

		// The group values are read from the extras through AddContactsView's static helpers.
		mGroupName = AddContactsView.getGroupName(extras);
		mGroupId = AddContactsView.getGroupId(extras);
		mAccountName = AddContactsView.getAccountName(extras);
		mAccountType = AddContactsView.getAccountType(extras);
		mIsSystemGroup = AddContactsView.getIsSystemGroup(extras);

		mHeaderGroupName = ((TextView) findViewById(R.id.groupview_group_name));
		mHeaderAccountName = ((TextView) findViewById(R.id.groupview_account_name));

		mHeaderGroupName.setText(mGroupName);
		mHeaderAccountName.setText(mAccountName);

		// Buttons and action bar come first, then the contacts are loaded with a forced refresh,
		// then filtering is wired up, and ads come last.
		setupButtons();
		setUpActionBarDisplayOptions();
		getAndShowContacts(true);
		setupFiltering();
		setUpAds();
	}

	private void setUpActionBarDisplayOptions() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.groupview_toolbar);
		// If the layout has a toolbar, it becomes the action bar before the display options are
		// set.
		if (toolbar != null) {
			setActionBar(toolbar);
		}
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.groupview_toolbar_menu, menu);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean returnCode = true;
		// Delete and rename are handled here and return true; any other item goes to the
		// superclass.
		switch (item.getItemId()) {
		case (R.id.menu_delete_group): {
			this.callDeleteGroup();
			break;
		}
		case (R.id.menu_rename_group): {
			this.renameGroup();
			break;
		}
		default:
			returnCode = super.onMenuItemSelected(featureId, item);
		}
		return returnCode;
	}

	/**
	 * Rename the group shown.
	 */
	private void renameGroup() {
		final String methodName = "renameGroup()";

		final boolean isSystemGroup = mIsSystemGroup;
		final String oldGroupName = mGroupName;

		// System groups and the group named exactly "Starred in Android" cannot be renamed.
		if (isSystemGroup) {
			Toast.makeText(mContext,
					getString(R.string.groupmanager_cannot_rename),
					Toast.LENGTH_LONG).show();
		} else if (oldGroupName != null
				&& oldGroupName.equals(GroupAccessor.GROUP_ANDROID_STARRED)) {
			Toast.makeText(mContext,
					getString(R.string.groupmanager_cannot_rename_starred),
					Toast.LENGTH_LONG).show();
		} else { // user group

			final String accountName = mAccountName;
			final String accountType = mAccountType;
			final String rowId = mGroupId;

			MyLog.writeLog(TAG, methodName + " calling RenameView with "
					+ oldGroupName + ", " + rowId + ", " + accountName + ", "
					+ accountType);

			// The group name may change, so the screen reloads when it resumes.
			mForceRefresh = true;
			final Intent intent = new Intent(mContext, RenameGroupView.class);
			// The extras use the same key strings that callAddContacts uses for AddContactsView.
			intent.putExtra("GROUPNAME_KEY", oldGroupName);
			intent.putExtra("GROUPID_KEY", rowId);
			intent.putExtra("ACCOUNTNAME_KEY", accountName);
			intent.putExtra("ACCOUNTTYPE_KEY", accountType);
			startActivityForResult(intent, 7);
		}
	}

	private void setUpAds() {
		// adView is kept so that onPause, onResume and onDestroy can pass it to the ads helper.
		adView = (AdView) findViewById(R.id.adView);

		final AdRequest adRequest = Constants.getAdRequest();

		GooglePlayServicesAds.setUpAds(adView, adRequest);
	}

	/**
	 * Get contacts relating to group and plot them.
	 */
	private void getAndShowContacts(final boolean forceRefresh) {
		final String methodName = "getAndShowContacts()";
		MyLog.writeLog(TAG, methodName + " entered");

		// Loads when nothing is cached or when forced. Every call in this class passes true.
		if ((mSavedContacts == null) || forceRefresh) {
			MyLog.writeLog(TAG, methodName
					+ " mContacts is null, retrieving contacts");

			// Outside production, two fixed test contacts replace the real group.
			if (!Constants.isInProduction()) {
				// make fake contacts for testing
				mSavedContacts = new ArrayList<Contact>();

				final Contact contact1 = new Contact("Clint Eastwood",
						"1", "1");
				final Contact contact2 = new Contact("John Wayne",
						"2", "2");
				mSavedContacts.add(contact1);
				mSavedContacts.add(contact2);

			} else { // in production
				// The name-order preference is passed to the accessor for building display names.
				final boolean isLastNameFirst = Preferences
						.isLastNameFirst(mContext);
				mSavedContacts = mContactAccessor.getContactsForGroupId(
						mGroupId, this.getContentResolver(), isLastNameFirst);
			}

			// Resets the shown list to the full group, which drops any filter result even if text
			// remains in the filter box.
			mContacts = mSavedContacts;
		}
		showContacts(mSavedContacts);
	}

	/**
	 * Set up the add contacts, remove contacts and select all buttons.
	 */
	private void setupButtons() {
		mAddContactsFAB = (FloatingActionButton) findViewById(R.id.add_contacts_to_group_fab);
		mAddContactsFAB.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				final String methodName = "mAddContactsFAB.onClick()";
				MyLog.writeLog(TAG, methodName + " entered");

				try {
					// setResult(RESULT_OK) tells the caller that the group may have changed. It is
					// set right after the add screen is launched, and errors are only reported.
					callAddContacts(mSavedContacts, mContext
							.getContentResolver(), mGroupId);
					setResult(Activity.RESULT_OK);
				} catch (Throwable t) {
					MyLog.reportFlurryErrorEvent("ERR02",
							" error adding contacts ", t, TAG);
				}
			}
		});

		mRemoveContactsFAB = (FloatingActionButton) findViewById(R.id.remove_contacts_from_group_fab);
		mRemoveContactsFAB.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				final String methodName = "mRemoveContactsFAB.onClick()";
				MyLog.writeLog(TAG, methodName + " entered");

				try {
					callDeleteContacts();
					// This result is set even when callDeleteContacts only shows a toast, or when
					// the user later cancels the dialog.
					setResult(Activity.RESULT_OK);
				} catch (Throwable t) {
					MyLog.reportFlurryErrorEvent("ERR02",
							" error deleting contacts ", t, TAG);
				}
			}
		});

		mSelectAllFAB = (FloatingActionButton) findViewById(R.id.select_all_fab);
		mSelectAllFAB.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				final String methodName = "mSelectAllFAB.onClick()";
				MyLog.writeLog(TAG, methodName + " entered");

				selectOrDeselectAll();

			}

		});
	}

	/**
	 * Checks the stored CheckBox of each contact in the shown list only, so contacts hidden by the
	 * filter keep their state. Rebuilding the adapter makes the visible rows bind again and show
	 * the ticks.
	 */
	private void callSelectAll() {
		final String methodName = "callSelectAll()";
		MyLog.writeLog(TAG, methodName + " entered");

		if (mContacts != null) {
			for (final Contact contact : mContacts) {
				CheckBox cb = contact.getCheckBox();
				if (cb != null) {
					cb.setChecked(true);
				}
			}
			setAdapter(mContext, mContacts);
		}
		MyLog.writeLog(TAG, methodName + " all contacts selected");
	}

	private void selectOrDeselectAll() {
		// The icon shows what the next tap will do. After everyone is selected, the off icon is
		// shown, and the next tap clears all.
		if (mAllContactsChecked == true) {
			callDeSelectAll();
			mSelectAllFAB
					.setImageResource(android.R.drawable.checkbox_on_background);
		} else {
			callSelectAll();
			mSelectAllFAB
					.setImageResource(android.R.drawable.checkbox_off_background);
		}

		// Flipped after acting. Single taps or filtering do not update it, so it can disagree with
		// the actual ticks.
		mAllContactsChecked = !mAllContactsChecked;
	}

	private void callDeSelectAll() {
		final String methodName = "callDeSelectAll()";
		MyLog.writeLog(TAG, methodName + " entered");
		if (mContacts != null) {
			for (final Contact contact : mContacts) {
				CheckBox cb = contact.getCheckBox();
				if (cb != null) {
					cb.setChecked(false);
				}
			}

		}
		// The adapter is rebuilt, as in callSelectAll, but this happens outside the null check.
		setAdapter(mContext, mContacts);
		MyLog.writeLog(TAG, methodName + " all contacts de-selected");

	}

	/**
	 * Builds a debug string. For two contacts whose toStringForView gives a and b, the result is
	 * "[[a][b]]". An empty or null list gives "[]".
	 */
	private StringBuffer getContactsViewString(ArrayList<Contact> contacts) {
		StringBuffer tmpString = new StringBuffer("[");
		if (contacts != null) {
			for (final Contact contact : contacts) {
				tmpString = tmpString.append("[" + contact.toStringForView()
						+ "]");
			}
		}
		tmpString.append("]");
		return tmpString;
	}

	/**
	 * Call up the add contacts activity.
	 * 
	 * @param savedContacts
	 * @param cResolver
	 * @param groupId
	 */
	private void callAddContacts(final ArrayList<Contact> savedContacts,
			final ContentResolver cResolver, final String groupId) {
		final String methodName = "callAddContacts()";
		MyLog.writeLog(TAG, methodName + " entered");

		// Group name, account name and group id must all be non-null and non-empty, or nothing
		// happens and nothing is shown; the account type is not checked.
		if (mGroupName == null || mGroupName.equals("") || mAccountName == null
				|| mAccountName.equals("") || mGroupId == null
				|| mGroupId.equals("")) {
			// no point in going further
		} else {
			final Intent intent = new Intent(getApplicationContext(),
					AddContactsView.class);
			intent.putExtra("GROUPNAME_KEY", mGroupName);
			intent.putExtra("GROUPID_KEY", mGroupId);
			intent.putExtra("ACCOUNTNAME_KEY", mAccountName);
			intent.putExtra("ACCOUNTTYPE_KEY", mAccountType);

			MyLog.writeLog(TAG, methodName
					+ " calling AddContactsView with " + mGroupName + ","
					+ mAccountName + "," + mAccountType);

			// Members may be added, so the group reloads on return.
			mForceRefresh = true;
			startActivityForResult(intent, 6);
		}
	}

	/**
	 * Check that some contacts are selected and call up the remove contacts
	 * dialog.
	 */
	private void callDeleteContacts() {
		final String methodName = "callDeleteContacts()";
		MyLog.writeLog(TAG, methodName + " entered");

		if (mGroupName != null && mGroupName.equals(GroupAccessor.GROUP_ANDROID_STARRED)) {
			Toast.makeText(mContext,
					getString(R.string.groupview_cannot_del_starred),
					Toast.LENGTH_LONG).show();
		} else {
			// Checked contacts are counted in mSavedContacts, the full group, so ticks on contacts
			// hidden by the filter still count. Each of them got a CheckBox when the full list was
			// first shown. This list only decides whether to open the dialog; the dialog collects
			// the ids again when the user confirms.
			final ArrayList<Contact> contactsToDelete = new ArrayList<Contact>();

			if (mSavedContacts != null) {
				for (final Contact contact : mSavedContacts) {
					if (contact.getCheckBox().isChecked()) {
						contactsToDelete.add(contact);
					}
				}
			}
			if (contactsToDelete.size() > 0) {
				deleteDialog(mContext);

			} else {
				Toast.makeText(mContext,
						getString(R.string.no_contacts_to_remove),
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Check that the group isn't a system or starred group, and call up dialog.
	 */
	private void callDeleteGroup() {
		final String methodName = "callDeleteGroup()";
		MyLog.writeLog(TAG, methodName + " entered");

		final boolean isSystemGroup = mIsSystemGroup;
		final String groupName = mGroupName;

		if (isSystemGroup) {
			Toast.makeText(mContext,
					getString(R.string.groupmanager_cannot_delete),
					Toast.LENGTH_LONG).show();
		} else if (groupName != null && groupName.equals(GroupAccessor.GROUP_ANDROID_STARRED)) {
			Toast.makeText(mContext,
					getString(R.string.groupmanager_cannot_delete_starred),
					Toast.LENGTH_LONG).show();
		} else { // user group
			final String accountName = mAccountName;
			final String accountType = mAccountType;
			final String rowId = mGroupId;
			// The positive button of the dialog reads the static group fields again rather than
			// these arguments.
			deleteGroupDialog(rowId, groupName, accountName, accountType,
					mContext);
		}
	}

	private void deleteGroupDialog(final String rowId,
			final String groupName, final String accountName,
			final String accountType, final Context context) {
		final String methodName = "deleteGroupDialog()";
		MyLog.writeLog(TAG, methodName + " entered");
		AlertDialog alert = null;
		try {
			final String message = getString(R.string.delete_group_warning)
					+ " " + groupName;
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// The dialog cannot be dismissed with back; the user must choose yes or no.
			builder.setMessage(message).setCancelable(false)
					.setPositiveButton(getString(android.R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									final String groupName = mGroupName;
									final String rowId = mGroupId;
									final String accountName = mAccountName;
									final String accountType = mAccountType;

									MyLog.writeLog(TAG, methodName
											+ ".onClick(positive) deleting "
											+ rowId + "," + groupName + ","
											+ accountName + "," + accountType);

									try {
										mContactAccessor.deleteGroup(rowId,
												groupName, accountName,
												accountType,
												getContentResolver());
										// On success the activity closes, and finish clears the
										// cached list. On failure the error is logged, and the
										// screen stays open.
										finish();
									} catch (final Exception e) {
										MyLog.writeErrorLog(TAG, methodName
												+ ".onClick(positive)"
												+ " trying to delete "
												+ groupName + "/" + accountName
												+ "/" + accountType, e);
										MyLog.reportFlurryErrorEvent("ERR72", "", e, TAG);
									}
								}
							}).setNegativeButton(getString(android.R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {

									MyLog.writeLog(TAG, methodName
											+ ".onClick(negative)"
											+ " chosen not to delete "
											+ mGroupName);

									dialog.cancel();
								}
							});
			alert = builder.create();

			alert.show();

		} catch (final Throwable t) {
			String extra = "";
			if (this == null) {
				extra += "context=null";
			}
			if (alert == null) {
				extra += "alert=null";
			}
			MyLog.writeErrorLog(TAG, methodName
					+ " trying to set up dialog got ", t);
			MyLog.reportFlurryErrorEvent("ERR20", extra, t, TAG);
		}
	}

	/**
	 * Show the alert dialog for removing the checked contacts from the group.
	 * 
	 * @param context
	 */
	private void deleteDialog(final Context context) {
		final String methodName = "deleteDialog()";
		MyLog.writeLog(TAG, methodName + " entered");
		AlertDialog alert = null;
		try {
			final String message = getString(R.string.delete_warning);
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);

			// Cannot be cancelled with back; yes removes the members and no only closes the
			// dialog.
			builder.setMessage(message).setCancelable(false)
					.setPositiveButton(context.getString(android.R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {

									// Ids are collected when the user confirms, using raw contact
									// ids of the checked entries in the full list.
									final ArrayList<String> contactsIdsToDelete = new ArrayList<String>();

									if (mSavedContacts != null) {
										for (final Contact contact : mSavedContacts) {
											if (contact.getCheckBox()
													.isChecked()) {
												contactsIdsToDelete.add(contact
														.getRawContactId());
											}
										}
										mContactAccessor.removeContactsFromGroup(
												mGroupId,
												getContentResolver(),
												contactsIdsToDelete);
										MyLog
												.writeLog(
														TAG,
														methodName
																+ ".onClick(positive) refreshing");
										// Reloading replaces both lists and rebuilds the adapter,
										// so the removed contacts disappear from the screen.
										getAndShowContacts(true);
									}
								}
							}).setNegativeButton(
							context.getString(android.R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {

									MyLog.writeLog(TAG, methodName
											+ ".onClick(negative)"
											+ " chosen not to remove contacts");

									dialog.cancel();
								}
							});
			alert = builder.create();
			alert.show();

		} catch (final Throwable t) {
			String extra = "";
			if (context == null) {
				extra += "context=null";
			}
			if (alert == null) {
				extra += "alert=null";
			}
			MyLog.writeErrorLog(TAG, methodName
					+ " trying to set up dialog got ", t);
			MyLog.reportFlurryErrorEvent("ERR06", extra, t, TAG);
		}
	}

	@Override
	public void finish() {
		super.finish();
		final String methodName = "finish()";
		MyLog.writeLog(TAG, methodName + " entered");
		// The list is static and would otherwise outlive this activity, so the cached group is
		// dropped when the screen closes.
		mSavedContacts = null;
	}

	@Override
	protected void onPause() {
		MyLog.writeLog(TAG, "onPause() entered");
		GooglePlayServicesAds.pauseAds(adView);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		final String methodName = "onResume()";
		MyLog.writeLog(TAG, methodName + " entered");
		GooglePlayServicesAds.resumeAds(adView);

		// Set by an earlier launch of another screen. The flag is cleared only after the reload,
		// so a later resume without a new launch does not reload.
		if (mForceRefresh) {
			MyLog.writeLog(TAG, methodName + " refreshing with name="
					+ mGroupName);
			getAndShowContacts(true);

			// stop the force refresh at this point
			mForceRefresh = false;
		}
	}

	/**
	 * Show the contacts.
	 * 
	 * @param contacts
	 */
	private void showContacts(final ArrayList<Contact> contacts) {
		final String methodName = "showContacts()";
		MyLog.writeLog(TAG, methodName + " entered");

		setAdapter(mContext, contacts);
	}

	/**
	 * Create the custom adapter so that we can handle CHECKBOX state correctly.
	 * 
	 * @param context
	 * @param contacts
	 */
	private void setAdapter(final Context context,
			final ArrayList<Contact> contacts) {
		final String methodName = "setAdapter()";
		MyLog.writeLog(TAG, methodName + " entered");

		final List<Map<String, String>> myData = new ArrayList<Map<String, String>>();
		for (final Contact contact : contacts) {
			final HashMap<String, String> contactData = new HashMap<String, String>();
			contactData.put(CONTACT_NAME, contact.getName());
			CheckBox checkBox = contact.getCheckBox();
			if (checkBox == null) {
				checkBox = new CheckBox(mContext);
				contact.setCheckbox(checkBox);
			}
			myData.add(contactData);
		}
		final SimpleAdapter adapter = new MyAdapter(context, myData,
				R.layout.contact_row, FROM, TO);
		setListAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		// Ads are released before the activity is torn down.
		GooglePlayServicesAds.destroyAds(adView);
		super.onDestroy();
	}
}
