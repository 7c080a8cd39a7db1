/*
 * Creates a group in an account that the calling screen passes in the intent extras. setup reads
 * the account name, type and a forced-one-account flag from the extras and shows the account name,
 * with an extra message line when the flag is set. The Go button checks the group name and account
 * name, then addGroup hands the work to the shared GroupAccessor. The screen closes whether that
 * succeeds or fails.
 */
package com.lorsatec.groupmanager;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsatec.groupmanager.access.GroupAccessor;
import com.lorsatec.groupmanager.access.GroupAccessorImpl;
import com.lorsatec.utils.MyLog;

/**
 * A screen for a single account that is already known, with no account list to pick from.
 */
public class AddGroupView extends FragmentActivity {

	private final static String TAG = "AddGroupView";

	private EditText mGroupName;
	
	private TextView mAccountNameTextView;
	/**
	 * Static, but setup overwrites both values from the extras on each creation.
	 */
	private static String mAccountName;
	private static String mAccountType;
	private Button mGoButton;
	private Button mQuitButton;

	public static final String ACCOUNT_NAME = "accountName";
	/**
	 * The extras key that getWasForcedOneAccount reads. FORCED_ONE_ACCOUNT is not read in this
	 * class.
	 */
	public static final String FORCED_ONE_ACCOUNT_KEY = "FORCED_ONE_ACCOUNT_KEY";
	public static final String FORCED_ONE_ACCOUNT = "forcedOneAccount";

	/**
	 * Set again from the extras on each setup, so it reflects only the latest launch.
	 */
	private static boolean mForcedOneAccount = false;
				
	private static final GroupAccessor mContactAccessor = GroupAccessorImpl
			.getInstance();
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String methodName = "onCreate()";
		try {
	        setContentView(R.layout.add_group);
	        mContext = this;
	        // May be null when the intent carries no extras; getWasForcedOneAccount returns false
	        // in that case.
	        Bundle extras = getIntent().getExtras();
			setup(extras);
		} catch (Exception e) {
			MyLog.writeErrorLog(TAG,methodName+" caught ", e);

			MyLog.reportFlurryErrorEvent("ERR46", "", e, TAG);

		}
	}
	
	private void setup(Bundle extras) {
		mGroupName = (EditText) findViewById(R.id.addgroup_name);
		
		mAccountName = AddContactsView.getAccountName(extras);
		
		mAccountType = AddContactsView.getAccountType(extras);
		
		mForcedOneAccount = getWasForcedOneAccount(extras); 
		
		mAccountNameTextView = (TextView) findViewById(R.id.addgroup_account_name);
		// When no name came in, the view keeps its layout text, and Go shows the no-account toast
		// instead.
		if (mAccountName != null) {
			String msg = "";
			// When the flag is set, the free-version one-account message comes first, followed by
			// a newline and then the account name.
			if (mForcedOneAccount){
			    msg = getString(R.string.only_allowed_one_account_in_free_message)+" \n" ;
			}
			mAccountNameTextView.setText(msg+mAccountName);
		}
		mGoButton = (Button) findViewById(R.id.addgroup_go_button);
		mGoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String methodName = "mGoButton.onClick()";
				MyLog.writeLog(TAG, methodName + " entered");

				if ((mGroupName == null)
						|| (mGroupName.getText().toString().length() < 1)) {
					Toast.makeText(
							mContext,
							getString(R.string.addgroup_please_enter_a_group_name),
							Toast.LENGTH_LONG).show();

				} else if ((mAccountName == null)
						|| (mAccountName.length() < 1)) {
					Toast.makeText(
							mContext,
							getString(R.string.addgroup_we_do_not_seem_to_have_an_account),
							Toast.LENGTH_LONG).show();
				} else {
					addGroup(mGroupName.getText().toString(),
							mAccountName,mAccountType, AddGroupView.this.getContentResolver());
				}

			}
		});
		mQuitButton = (Button) findViewById(R.id.addgroup_quit_button);
		mQuitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String methodName = "mQuitButton.onClick()";
				MyLog.writeLog(TAG, methodName + " entered");

				AddGroupView.this.finish();

			}
		});
	}
	
	/**
	 * Returns false when extras is null or has no boolean under FORCED_ONE_ACCOUNT_KEY, because
	 * Bundle.getBoolean defaults to false.
	 */
	public static boolean getWasForcedOneAccount(Bundle extras) {

		String methodName = "getWasForcedOneAccount()";
		MyLog.writeLog(TAG, methodName + " entered");
		boolean wasForcedOneAccount = false;
		if (extras != null) {
			wasForcedOneAccount = extras.getBoolean(FORCED_ONE_ACCOUNT_KEY);
		}
		MyLog.writeLog(TAG, methodName + " returning "
				+ wasForcedOneAccount);
		return wasForcedOneAccount;
	}


	public void addGroup(final String groupName, final String accountName,final String accountType,
			final ContentResolver contentResolver) {
		String methodName = "addGroup()";
		MyLog.writeLog(TAG, methodName + " entered with " + groupName + ", "
				+ accountName +","+accountType);
		try {
					// Use the accessor and actually create the group
					mContactAccessor.addGroup(groupName, accountName, accountType, contentResolver);
					// Same message layout as the multiple-accounts screen: " part1 name part2".
					Toast.makeText(
							mContext,
							" "
									+ getString(R.string.addgroup_msg_part1)
									+ " " + groupName + " "
									+ getString(R.string.addgroup_msg_part2), Toast.LENGTH_LONG)
							.show();
				} catch (Exception e) {
					MyLog.writeErrorLog(TAG, methodName+" caught ", e);
					Toast.makeText(mContext, getString(R.string.addgroup_unable_to_add_group),
							Toast.LENGTH_LONG).show();

					// Reported under the same code, ERR48, as a failure on the multiple-accounts
					// screen.
					MyLog.reportFlurryErrorEvent("ERR48", "", e, TAG);

				} finally {

					// Runs in finally, so the screen closes after success and after a failure that
					// was shown in a toast.
					finish();
				}
	}

}
