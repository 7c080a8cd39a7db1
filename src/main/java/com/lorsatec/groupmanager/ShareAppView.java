package com.lorsatec.groupmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsatec.groupmanager.core.Constants;
import com.lorsatec.utils.MyLog;

/**
 * This activity launches the 'Share App' chooser
 */
public class ShareAppView extends Activity {

    private static final String TAG = "ShareAppView";
   
    /**
     * One intent per activity instance, filled in onCreate.
     */
    private final Intent mEmailIntent = new Intent(android.content.Intent.ACTION_SEND);

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // Set email subject
            mEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.emailSubject));
            
            // Put the text together
            String marketUrl = Constants.mMarketUrl + Constants.PACKAGE;
            // The body is the emailStart text, the store search link for this package, then the
            // emailEnd text, separated by newlines.
            mEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.emailStart) +
                "\n " + marketUrl + "\n" + getString(R.string.emailEnd));
            
            // Set the mime type so it's sent as text
            mEmailIntent.setType("text/plain");
            
            // Launch
            startActivity(Intent.createChooser(mEmailIntent, getString(R.string.share_chooser)));
            
            // Exit this activity
            finish();
        } catch (Exception e) {
            MyLog.reportFlurryErrorEvent("ERR55", "", e, TAG);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        MyLog.writeLog(TAG, "onStart() entered");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        MyLog.writeLog(TAG, "onStop() entered");
    }
}
