package com.lorsatec.groupmanager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorsatec.groupmanager.access.GroupAccessor;
import com.lorsatec.groupmanager.access.GroupAccessorImpl;
import com.lorsatec.utils.MyLog;

/**
 * An Activity class to manage renaming a group
 */
public class RenameGroupView extends Activity {
    
    private static final String TAG = "RenameGroupView";
    
    /**
     * The group and account values below are static, so each new instance overwrites the values
     * left by the previous one, and the click listeners read whatever was set last.
     */
    private Context mContext;
    private EditText mNewGroupNameEditText;
    private Button mGoButton;
    private Button mQuitButton;
    
    private static String mAccountName;
    private static String mAccountType;
    private static String mGroupId;
    private static String mOldGroupName;
    
    private static final GroupAccessor mContactAccessor = GroupAccessorImpl.getInstance();

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final String methodName = "onCreate()";
        
        try {
            setContentView(R.layout.rename_group);
            mContext = this;
            
            // Get the intent object that launched this
            Bundle extras = getIntent().getExtras();
            
            setup(extras);
            
        } catch (Exception e) {
            MyLog.writeErrorLog(TAG, methodName + " caught ", e);
            MyLog.reportFlurryErrorEvent("ERR25", "", e, TAG);
        }
    }
    
    /**
     * Do all the setup for bindings
     * 
     * @param extras - the bundle extras from the Intent
     */
    private void setup(Bundle extras) {
        
        // Get the text field
        mNewGroupNameEditText = (EditText) findViewById(R.id.newgroup_name);
        
        // Get important extras from bundle
        mAccountName = AddContactsView.getAccountName(extras);
        // All four values come from the launching Intent's extras, read through the
        // AddContactsView helpers.
        mOldGroupName = AddContactsView.getGroupName(extras);
        mAccountType = AddContactsView.getAccountType(extras);
        mGroupId = AddContactsView.getGroupId(extras);
        
        // Get the rename button
        mGoButton = (Button) findViewById(R.id.addgroup_go_button);
        mGoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String methodName = "mGoButton.onClick()";
                MyLog.writeLog(TAG, methodName + " entered");
                
                // If no group name, tell the user to enter one
                if (mNewGroupNameEditText !=null && mNewGroupNameEditText.getText().toString().length() >= 1) {
                    // All four extras must be non-null and non-empty; otherwise the user gets a
                    // toast and the screen stays open.
                    if (mAccountName != null && mAccountName.length() >= 1 &&
                            mAccountType != null && mAccountType.length() >= 1 &&
                            mGroupId != null && mGroupId.length() >= 1 &&
                            mOldGroupName != null && mOldGroupName.length() >= 1) {
                        
                        // The new name is trimmed before it is passed on, while the old name, ID
                        // and account values are passed as received.
                        renameGroup(mOldGroupName, mGroupId, mAccountName, mAccountType,
                                mNewGroupNameEditText.getText().toString().trim(), getContentResolver());
                        
                    } else {
                        Toast.makeText(mContext, getString(R.string.renamegroup_unable_to_rename_group),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.renamegroup_please_enter_a_new_group_name),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        
     // Get the quit button and bind
        mQuitButton = (Button) findViewById(R.id.addgroup_quit_button);
        mQuitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String methodName = "mQuitButton.onClick()";
                MyLog.writeLog(TAG, methodName + " entered");
                
                finish();
            }
        });
    }
    
    /**
     * Rename the group with the new name
     * 
     * @param oldGroupName - the source group name
     * @param groupId - the group ID
     * @param accountName - the account name this group belongs to
     * @param accountType - the account type this group belongs to
     * @param newGroupName - the new group name
     * @param cr - the ContentResolver to use for updating the group name
     */
    public void renameGroup(String oldGroupName, String groupId, String accountName, String accountType, String newGroupName, ContentResolver cr) {
        final String methodName = "renameGroup()";
        
        // The log shows the old name and account but not the new name.
        MyLog.writeLog(TAG, methodName + " entered with " + oldGroupName + ", " + accountName + "," + accountType);
        
        try {
            // The success toast is reached only if the accessor does not throw.
            mContactAccessor.renameGroup(oldGroupName, groupId, accountName, accountType, newGroupName, cr);
            Toast.makeText(mContext, " " + getString(R.string.rename_group_msg) + " " + newGroupName, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            MyLog.writeErrorLog(TAG, methodName + " caught ", e);
            // The finally block below closes the screen in both cases, so a failed rename leaves
            // only the log and the report.
            MyLog.reportFlurryErrorEvent("ERR26", "", e, TAG);
        } finally {
            // When done, kill this window and return to prior screen
            finish();
        }
    }
}
