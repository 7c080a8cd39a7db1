/*
 * Opens a chooser for a plain-text send intent addressed to the feedback address, whose subject
 * carries the OS release, device model and app version. The activity then finishes at once,
 * whether or not the chooser started.
 */
package com.lorsatec.groupmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lorsatec.groupmanager.core.Constants;
import com.lorsatec.utils.MyLog;
import com.lorsatec.utils.Version;

public class FeedbackView extends Activity {

	private static final String TAG = "Feedback";

	private final Intent mEmailIntent = new Intent(Intent.ACTION_SEND);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If a step throws, the text built so far is kept. For example, if the version lookup
		// fails, the subject ends with " [[OS=…],[Model=…]" and has no closing bracket.
		String version = " ";
		try {
			version = " [[OS="+
					android.os.Build.VERSION.RELEASE+"],";
			version = version + "["+"Model"+"="+Build.MODEL+"]";
			String versionNumber = ",[Version="
					+ Version.getVersion(getPackageManager(), Constants.PACKAGE)+"]";
			version = version + versionNumber+"]";
		} catch (Exception e) {
			// The subject just goes without the missing details
		}
		try {
			mEmailIntent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.feedbackSubject) + version);
			String[] address = { getString(R.string.feedback_address) };
			mEmailIntent.putExtra(Intent.EXTRA_EMAIL, address);

			mEmailIntent.setType("text/plain");
			startActivity(Intent.createChooser(mEmailIntent,
					getString(R.string.feedback_chooser)));
			setContentView(R.layout.help);
		} catch (Exception e) {
			MyLog.reportFlurryErrorEvent("ERR43", "", e, TAG);

		} finally {
			// In finally, so the activity never stays open; the chooser runs as a separate
			// activity.
			finish();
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
