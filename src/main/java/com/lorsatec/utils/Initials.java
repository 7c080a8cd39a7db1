/*
 * Builds initials from the first character of each token split on whitespace and parentheses,
 * keeping only letters and digits; "John (Q) Public 2nd" gives J, Q, P and 2, so "JQP2".
 */
package com.lorsatec.utils;

import java.util.StringTokenizer;

public class Initials {
	private final static String TAG="Initials";

	public static String getInitials(String s){
		//if no initials, return s

		String methodName = "getInitials()";
		StringBuffer initials = new StringBuffer("");

		try{
			//trim the string no matter what
			s=s.trim();

			StringTokenizer tokens=new StringTokenizer(s," \t\n\r\f()");
			while(tokens.hasMoreTokens()){
				String token=tokens.nextToken();
				// The tokenizer never returns empty tokens, so charAt(0) always has a character to
				// read.
				char firstInitial=token.charAt(0);
				if(isAlphabeticOrDigit(firstInitial)){
					initials.append(firstInitial);
				}

			}
			// When no token qualifies, the trimmed input comes back unchanged; "- ." yields "- .".
			if(initials.length()<1){
				initials = initials.append(s);
			}

		}catch(Throwable t){
			// A null s fails at trim and lands here, so after logging the result is an empty
			// string.
			String logText = methodName +" caught error:";
			MyLog.writeErrorLog(TAG, logText, t);
			MyLog.reportFlurryErrorEvent(Constants.ERROR11, "", t, TAG);
		}


		return initials.toString();
	}


	private static boolean isAlphabeticOrDigit(char aChar){
		boolean isLegit=false;
		if(Character.isLetter(aChar)){
			isLegit=true;
		}else if(Character.isDigit(aChar)){
			isLegit=true;
		}
		return isLegit;
	}
}
