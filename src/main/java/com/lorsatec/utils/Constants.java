package com.lorsatec.utils;

/**
 * Phone.isMyPhone matches these exactly against ANDROID_ID. The "null" entry matches only that
 * literal text, never a null id.
 */
public class Constants {
	
	//device ids for which error events are not reported
	public final static String[] myPhones=new String[] { 
												"200142d4dfd53af0",
												"null",
												"913c2297cb88d356",
												"9401f79e928f6380"
												};
	
	//ERROR CODES: UERR codes used for exceptions
	public final static String ERROR1="UERR01";
	
	//SPECIFIC CODES
	
	public final static String ERROR11="UERR11";
	public final static String ERROR69="UERR69";
	
}
