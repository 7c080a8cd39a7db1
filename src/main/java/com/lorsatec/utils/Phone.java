/*
 * Answers questions about the running device and about phone numbers: emulator detection from the
 * build model, whether a device id appears in Constants.myPhones, and SMS or dialable validation
 * through PhoneNumberUtils.
 */
package com.lorsatec.utils;

import android.os.Build;
import android.telephony.PhoneNumberUtils;

public class Phone {
	
	private static final String TAG = "Phone";
	
	public static boolean isEmulator(){
		boolean isEmulator=false;
	    try {
	        String model = Build.MODEL; 
	        if (model!= null) { 
	            // True for the model "sdk", the model "google_sdk" or any model containing
	            // "mulator"; every other model falls through to false.
	            if (model.equals("sdk") || model.equals("google_sdk") || model.contains("mulator")){ 
	                return true; 
	            } 
	        }

	    } catch(Exception exception) {
	        exception.printStackTrace();
	    }
	    return isEmulator; 
	}	
	
	public static boolean isMyPhone(String myPhoneId) {
        boolean isIt = false;
        try {
                for (int i = 0; i < Constants.myPhones.length; i++) {
                        // equals is called on the list entry, so a null myPhoneId matches nothing
                        // and yields false rather than throwing.
                        if (Constants.myPhones[i].equals(myPhoneId)) {
                                isIt = true;
                                break;
                        }
                }
        } catch (Exception e) {
            // On any exception the id is logged under ERROR1 and false is returned.
            MyLog.reportFlurryErrorEvent(Constants.ERROR1, "myPhoneId="+myPhoneId, e, TAG);
        }

        return isIt;
	}

	public static boolean isValidSMSNumber(String number) {
		//checks that the number is a well-formed SMS address

        boolean isItOk = true;
        if(!PhoneNumberUtils.isWellFormedSmsAddress(number)){
        	isItOk=false;
        }
      
		
		return isItOk;
	}
	
	public static boolean isDialableNumber(String number) {
		//every character must be dialable

        boolean isItOk = true;
        // An empty string has no characters and passes as dialable, while null throws from
        // length(). "+15551234" passes, but "555-1234" fails at the '-'.
        for(int i=0;i<number.length();i++){
        	if(!PhoneNumberUtils.isDialable(number.charAt(i))){
        		isItOk=false;
        		break;
        	}
        }
        
		return isItOk;
	}
}
