/*
 * Shows a one-screen preamble whose single button reports RESULT_OK to the calling activity and
 * closes it. Errors while inflating the layout or binding the button are logged and reported
 * rather than thrown, so the activity still opens. A private helper can show a titled message
 * dialog with one close button.
 */
package com.lorsatec.groupmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lorsatec.utils.MyLog;

/**
 * Activity to show the user the warning message before application is in use.
 */
public class PreambleView extends FragmentActivity {

    private static final String TAG = "PreambleView";
    private Button mButton = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.preamble);
            mButton = (Button) findViewById(R.id.preamble_button);
            mButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    final String methodName = "onClick()";
                    Log.d(TAG, methodName + "  called");
                    setResult(RESULT_OK) ;
                    finish();
                }

            });
        } catch (Exception e) {
            MyLog.writeErrorLog(TAG, "", e);
            MyLog.reportFlurryErrorEvent("ERR53", "", e, TAG);
        }

        // Runs after the try block, so the caller gets RESULT_OK even if setup failed or the user
        // leaves with Back instead of the button.
        setResult(RESULT_OK) ;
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

    /**
     * Utility to alert the user with a dialog.
     * 
     * @param msg the message to be shown
     * @param context - the context
     */
    private void alertUsingDialog(String msg, Context context) {
        final String methodName = "alertUsingDialog()";
        MyLog.writeLog(TAG, methodName + " entered");

        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.app_name))
                    .setMessage(msg)
                    .setNeutralButton(context.getString(R.string.error_alert_close),
                            new DialogInterface.OnClickListener() {
                                // An AlertDialog dismisses itself when any button is pressed, so
                                // this listener needs no body.
                                public void onClick(DialogInterface dialog, int which) {
                                    // no-op
                                }
                            });
            alert.show();
        } catch (Exception e) {
            // Errors are only reported, not rethrown, so a dialog failure never reaches the
            // caller.
            MyLog.reportFlurryErrorEvent("ERR57", "", e, TAG);
        }
    }

}
