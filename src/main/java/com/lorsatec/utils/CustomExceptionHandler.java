/*
 * Logs any uncaught exception twice through MyLog, once plainly and once under code ERROR69, then
 * passes it on to the handler that was the default at construction.
 */
package com.lorsatec.utils;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final static String TAG="CustomExceptionHandler";

	private Thread.UncaughtExceptionHandler mDefaultUEH;

	public CustomExceptionHandler() { 
		// Captured at construction, so build this instance before installing it as the default
		// handler, or it would capture itself.
		this.mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		final String text = "unCaughtException()";
		MyLog.writeLog(TAG, text+" entered");
		MyLog.writeErrorLog(TAG, text, ex);
		MyLog.reportFlurryErrorEvent(Constants.ERROR69, " caught doing?", ex, TAG);
		mDefaultUEH.uncaughtException(t, ex); 
	}
}
