/*
 * Launches PreambleView for a result only while the first-run preference is set, and clears that
 * preference first so that later calls to show start nothing. The caller receives
 * Constants.ACTIVITY_PREAMBLE as the request code.
 */
package com.lorsatec.groupmanager;

import android.app.Activity;
import android.content.Intent;

import com.lorsatec.groupmanager.core.Constants;
import com.lorsatec.utils.MyLog;

/**
 * Shows the preamble (PreambleView) on the first run of the app only.
 */
public class SimpleEula {

	private static final String TAG = "SimpleEula";

	private Activity mActivity;

	public SimpleEula(Activity activity) {
		mActivity = activity;
	}

	public void show() {
		String methodName = "show()";
		if (Preferences.getFirstTime(mActivity)) {
			MyLog.writeLog(TAG, methodName + " first run, showing the preamble");
			Preferences.setFirstTime(mActivity, false);
			Intent intent = new Intent(mActivity, PreambleView.class);
			mActivity.startActivityForResult(intent, Constants.ACTIVITY_PREAMBLE);
		}
	}
}
