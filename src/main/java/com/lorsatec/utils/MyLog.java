package com.lorsatec.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class MyLog {
	
	private final static String TAG="MyLog";

	public static final int STACK_LINES_TO_RETURN=5;
	public static final String[] LORSATEC_URLS=new String[]{"com.lorsatec"};
	
	
	/** Always on; even in release builds **/
	public static void writeLog(String tag, String message) {
		// Every line gets the Android release prefixed, for example "[OS=4.4] entered".
		message = "[OS=" + Build.VERSION.RELEASE + "] " + message;
		Log.d(tag, message);
	}

	/** Always on; even in release builds **/
	public static void writeErrorLog(String tag, String message, Throwable t) {
		message = "[OS=" + Build.VERSION.RELEASE + "] " + message;
		Log.e(tag, message, t);
	}
	
	
	
	/**
	 * This only writes to the error log under MyLog's tag. Nothing is sent elsewhere.
	 */
	public static void reportFlurryErrorEvent(String errorCode, String message,
			Throwable t, String activityName) {
		writeErrorLog(TAG, errorCode+": "+message, t);
	}

	/**
	 * Errors are suppressed on devices whose ANDROID_ID is listed in Constants.myPhones.
	 */
	public static void reportFlurryErrorEvent(String errorCode, String message,
			Throwable t, String activityName, Context c) {
		
		String myPhoneId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		//don't report errors for my phones
		if(!Phone.isMyPhone(myPhoneId)){
			writeErrorLog(TAG, errorCode+": "+message, t);
		}
	}
	
	/**
	 * The result holds at most STACK_LINES_TO_RETURN entries, each followed by "/", e.g. "A.java:
	 * 12/B.java: 40/". A null array is caught and gives "". A frame without a file name shows
	 * "null".
	 */
	public static String getShortStackTrace(StackTraceElement[] stackTrace) {
		StringBuffer answer = new StringBuffer("");
		int numberOfLinesWanted = STACK_LINES_TO_RETURN;
		
		try{
			int i=0;
			for(StackTraceElement element: stackTrace){
				String strippedLine = element.getFileName() +": "+ element.getLineNumber();
				answer.append(strippedLine);
				answer.append("/");
				i++;
				if(i>=numberOfLinesWanted){
					break;
				}
			}
		}catch(Throwable t){
			//do nothing, just return what we got
		}
		
		
		return answer.toString();
	}
	
	private static String getStrippedLine(StackTraceElement element) {
		String answer = element.getFileName() +": "+ element.getLineNumber();
		return answer;
	}

	/**
	 * The result looks like "[A.java: 12]/A.java: 12/B.java: 40/". The app's first frame comes
	 * first, then the top frames, so it may repeat.
	 */
	public static String getShortStackTraceWithFirstGTLine(StackTraceElement[] stackTrace) {
		StringBuffer answer = new StringBuffer("");
		
		String firstLine = getFirstLorsatecLine(stackTrace);
		answer.append(firstLine+"/");
		
		answer.append(getShortStackTrace(stackTrace));

		return answer.toString();
	}

	/**
	 * Returns the first frame whose class name starts with a prefix in LORSATEC_URLS, in
	 * brackets. It returns "[]" when none matches or on error.
	 */
	public static String getFirstLorsatecLine(StackTraceElement[] stackTrace) {
		String answer = "";
		
		try{
			boolean haveFoundIt=false;
			
			for(StackTraceElement element: stackTrace){
				String className = element.getClassName();
				for(String lorsatecUrl: LORSATEC_URLS){
					if(className.trim().startsWith(lorsatecUrl)){
						answer = getStrippedLine(element);
						haveFoundIt=true;
						break;
					}
				}
				// This leaves the outer loop once the inner loop has matched.
				if(haveFoundIt){
					break;
				}
			}
		}catch(Throwable t){
			//do nothing, just return "" to signal error trying to find it
		}

		return "["+answer+"]";
	}

	private String getCustomStackTrace(Throwable aThrowable) {
	    final StringBuilder result = new StringBuilder("BOO-BOO: ");
	    result.append(aThrowable.toString());
	    String NEW_LINE = System.getProperty("line.separator");
	    result.append(NEW_LINE);

	    for (StackTraceElement element : aThrowable.getStackTrace()) {
	        result.append(element);
	        result.append(NEW_LINE);
	    }
	    return result.toString();
	 }	
	
	/** ONLY ON in debug mode (INFO level) **/
	public static void writeLog(String tag, String message, boolean isDebugMode) {
		writeLog(tag, message, Log.INFO, isDebugMode);
	}
	
	/** DEBUG and ERROR levels always on; other levels only in debug mode **/
	public static void writeLog(String tag, String message, int logLevel, boolean isDebugMode) {
		if(isDebugMode || (logLevel==Log.DEBUG) || (logLevel==Log.ERROR)){
			writeLog(tag, message);
		}
	}
	
	/** Always on (ERROR level) **/
	public static void writeErrorLog(String logName, String logMessage, Throwable t, boolean isDebugMode) {
		writeErrorLog(logName, logMessage, t, Log.ERROR, isDebugMode);
	}
	
	/** DEBUG and ERROR levels always on; other levels only in debug mode **/
	public static void writeErrorLog(String logName, String logMessage, Throwable t, int level, boolean isDebugMode) {
		if(isDebugMode || (level==Log.DEBUG) || (level==Log.ERROR)){
			writeErrorLog(logName, logMessage, t);
		}
	}
}
