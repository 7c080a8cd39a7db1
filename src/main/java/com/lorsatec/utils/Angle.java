package com.lorsatec.utils;

/**
 * Takes degrees. At 0 degrees the tangent is 0, so the run overflows to Integer.MAX_VALUE and the
 * slope reads "1:Infinity". At 45 degrees it reads "1:1".
 */
@Deprecated
public class Angle {
	private final static String TAG="Angle";
	
	private final static int maxRun=100;
	
	public static String getSlope(float angle){
		//takes angle in degrees, NOT radians
		String answer;
		int run = getRun(angle);
		
		String myRunNumber = ""+run;
		if(run>maxRun){
			//TODO: may instead use max (sign?) run?
			myRunNumber = "Infinity";
		} else if(run<-maxRun){
			myRunNumber = "Infinity";
		} 
		
		// A negative run is placed first: -45 degrees gives "-1:1".
		if(run<0){
			answer = myRunNumber +":1";
		} else {
			answer = "1:"+myRunNumber;
		}
		
		return answer;
	}

	public static int getRun(float angle) {
		//takes angle in degrees, NOT radians
		
		double angleInRadians = Math.toRadians(angle);
		double tan = Math.tan(angleInRadians);
		Double inverseTan = 1/tan;
		// intValue truncates toward zero, so 30 degrees (about 1.73) gives a run of 1.
		int run = inverseTan.intValue();
		return run;
	}

}
