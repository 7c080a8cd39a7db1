/*
 * Lets the user pick one of the device's accounts from a list and create a named group in it.
 * onCreate inflates the layout, wires the buttons in setup, then getAndShowAccounts loads the
 * accounts once into a static list, preselects the first one and binds the list. Tapping a row
 * records that account's name and type. The Go button checks both inputs and calls addGroup, which
 * hands the work to the shared GroupAccessor and then closes the screen. finish clears the chosen
 * name, so the next instance preselects the first account again.
 */
package com.lorsatec.groupmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsatec.groupmanager.access.GroupAccessor;
import com.lorsatec.groupmanager.access.GroupAccessorImpl;
import com.lorsatec.groupmanager.core.Constants;
import com.lorsatec.groupmanager.core.ContactAccount;
import com.lorsatec.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the device's accounts so one can be picked, then creates a group named by the user in that
 * account. The chosen account and the account list are static, so they outlive one instance of
 * this screen.
 */
public class AddGroupFromMultipleAccountsView extends ListActivity  {

	private final static String TAG = "AddGroupFromMultipleAccountsView";

	private EditText mGroupName;
	private TextView mChosenAccount;
	/**
	 * Null means no account is chosen yet; getAndShowAccounts then picks the first account, and
	 * finish sets it back to null.
	 */
	private static String mChosenAccountName;
	/**
	 * Not cleared by finish, but it is overwritten together with the name every time an account is
	 * chosen.
	 */
	private static String mChosenAccountType;
	/**
	 * Loaded only while it is null, so later instances reuse the same list without querying
	 * accounts again.
	 */
	private static ArrayList<ContactAccount> mAccounts;

	private Button mGoButton;
	private Button mQuitButton;
	
	
	/**
	 * FROM and TO pair up by index: the map value under "accountName", the same key as
	 * ACCOUNT_NAME, goes into the row's account-name view.
	 */
	private static String[] FROM = { "accountName" };
	private static int[] TO = { R.id.account_row_account_name };

	public static final String ACCOUNT_NAME = "accountName";
			
	/**
	 * One static accessor instance, shared with the other screens that use getInstance.
	 */
	private static final GroupAccessor mContactAccessor = GroupAccessorImpl
			.getInstance();
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String methodName = "onCreate()";
		try {
	        setContentView(R.layout.add_group_from_multiple_accounts);
	        mContext = this;
	        setup();
			// The argument is false, and the load is decided only by whether mAccounts is null.
			getAndShowAccounts(false);
		} catch (Exception e) {
			// Any exception during setup is logged and reported, and the activity stays open in
			// whatever state it reached.
			MyLog.writeErrorLog(TAG,methodName+" caught ", e);

			MyLog.reportFlurryErrorEvent("ERR47", "", e, TAG);

		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String methodName = "onConfigurationChanged()";
		MyLog.writeLog(TAG, methodName + " entered");
	}

	private void showAccounts() {
		String methodName = "showAccounts()";
		MyLog.writeLog(TAG, methodName + " entered");
        setAdapter( mContext, mAccounts);
	}

	private void setAdapter(Context context,
			ArrayList<ContactAccount> accounts) {
		String methodName = "setAdapter()";
		MyLog.writeLog(TAG, methodName + " entered");
		List<Map<String, String>> myData = new ArrayList<Map<String, String>>();

		// Adds one map per account in list order, so a row's position equals its index in
		// mAccounts, which onListItemClick relies on.
		for (ContactAccount account : mAccounts) {
			HashMap<String, String> accountData = new HashMap<String, String>();
			accountData.put(ACCOUNT_NAME, account.getAccountName());
			myData.add(accountData);
		}
		SimpleAdapter adapter = new SimpleAdapter(mContext, myData,
				R.layout.account_row, FROM, TO);
		setListAdapter(adapter);
	}

	private void getAndShowAccounts(boolean forceRefresh) {

		String methodName = "getAndShowAccounts()";
		MyLog.writeLog(TAG, methodName + " entered");
		if ((mAccounts == null) ) {
			MyLog.writeLog(TAG, methodName + " mAccounts is null, retrieving accounts");
							
			// Outside production, a fixed list of two accounts is used instead of asking
			// AccountManager.
			if (!Constants.isInProduction()) {
				mAccounts = new ArrayList<ContactAccount>();
				mAccounts.add(new ContactAccount("first.tester@mail.example","com.google"));
				mAccounts.add(new ContactAccount("second.tester@mail.example","com.google"));
			} else {
					// Real accounts...
					ArrayList<ContactAccount> contactAccounts = new ArrayList<ContactAccount>();
					AccountManager am = AccountManager.get(mContext);

					Account[] accounts;
					
					// Either only Google-type accounts or every account on the device.
					if (Constants.areDoingOnlyGoogle())
					   accounts = am.getAccountsByType(GroupAccessor.GOOGLE_ACCOUNT_TYPE);
					else
					   accounts = am.getAccounts();
                    
					for (Account account : accounts) {
						String accountName = account.name;
						String accountType = account.type; 
						contactAccounts.add(new ContactAccount(accountName,accountType));
					}
					mAccounts = contactAccounts;
					MyLog.writeLog(TAG, methodName + " mAccounts=" + mAccounts);

			}
		}
		// Preselects the first account only when none is chosen. For example, with two accounts
		// and nothing chosen, index 0 is taken. An empty list leaves nothing chosen.
		if ((mChosenAccountName == null) && mAccounts != null && mAccounts.size() >0 ){
			// No account chosen yet, so do the first one on the list
			ContactAccount account = mAccounts.get(0);
			mChosenAccountName = account.getAccountName();
			mChosenAccountType = account.getAccountType();
			mChosenAccount.setText(account.getAccountName());
		}
		// Now we have mAccounts - show them
		showAccounts();
	}

	
	
	@Override 
	public void finish(){
		String methodName = "finish()";
		MyLog.writeLog(TAG, methodName + " entered");
		// Resetting here makes the next opening of this screen preselect the first account instead
		// of keeping this choice.
		mChosenAccountName = null;
		super.finish();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String methodName = "onListItemClick()";
		MyLog.writeLog(TAG,methodName+" entered");

		// The row position indexes mAccounts directly because the adapter rows were built in the
		// same order.
		ContactAccount contactAccount = mAccounts.get(position);
		String accountName = contactAccount.getAccountName();
		String accountType = contactAccount.getAccountType();
		MyLog.writeLog(TAG,methodName+" account="+contactAccount.toString());

		// A row whose account has no name is ignored, and the earlier choice stays.
		if (accountName == null)

			return;

		mChosenAccountName = accountName;
		mChosenAccountType = accountType;
		mChosenAccount.setText(accountName);
		
	}

	private void setup() {
		mGroupName = (EditText) findViewById(R.id.addgroup_name);
		mChosenAccount = (TextView) findViewById(R.id.addgroup_chosen_account);
		mGoButton = (Button) findViewById(R.id.addgroup_go_button);
		mGoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String methodName = "mGoButton.onClick()";
				MyLog.writeLog(TAG, methodName + " entered");

				// Only an empty name is rejected; a name made of spaces passes this check.
				if ((mGroupName == null)
						|| (mGroupName.getText().toString().length() < 1)) {
					Toast.makeText(
							mContext,
							getString(R.string.addgroup_please_enter_a_group_name),
							Toast.LENGTH_LONG).show();

				} else if ((mChosenAccount.getText() == null)
						|| (mChosenAccount.getText().length() < 1)) {
					Toast.makeText(
							mContext,
							getString(R.string.addgroup_please_select_an_account),
							Toast.LENGTH_LONG).show();
				} else {
					// Passes the static name and type that were set by preselection or by the last
					// row tapped.
					addGroup(mGroupName.getText().toString(),
							mChosenAccountName,mChosenAccountType, AddGroupFromMultipleAccountsView.this.getContentResolver());
				}

			}
		});
		mQuitButton = (Button) findViewById(R.id.addgroup_quit_button);
		mQuitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String methodName = "mQuitButton.onClick()";
				MyLog.writeLog(TAG, methodName + " entered");

				AddGroupFromMultipleAccountsView.this.finish();

			}
		});
	}

	public void addGroup(final String groupName, final String accountName,
			final String accountType,final ContentResolver contentResolver) {
		String methodName = "addGroup()";
		MyLog.writeLog(TAG, methodName + " entered with " + groupName + ","
				+ accountName+","+accountType);

		 		try {
					// Use the accessor and actually create the group
					mContactAccessor.addGroup(groupName, accountName,accountType,contentResolver);
					// The message is a space, part1, the group name and part2, each separated by a
					// space. For a group named "Team" it reads " part1 Team part2".
					Toast.makeText(
							mContext,
							" "
									+ getString(R.string.addgroup_msg_part1)
									+ " " + groupName + " "
									+ getString(R.string.addgroup_msg_part2), Toast.LENGTH_LONG)
							.show();
				} catch (Exception e) {
					// Any exception from the accessor is logged, shown in a toast and reported as
					// ERR48.
					MyLog.writeErrorLog(TAG, methodName+" caught ", e);
					Toast.makeText(mContext, getString(R.string.addgroup_unable_to_add_group),
							Toast.LENGTH_LONG).show();

					MyLog.reportFlurryErrorEvent("ERR48", "", e, TAG);

				} finally {

					// The screen closes whether or not the group was created. A failure is shown in
					// a toast, logged and reported.
					finish();
				}
	}


}
