/*
 * Gathers app-wide values in static members: error codes sent with caught exceptions to error
 * reporting, menu item IDs, activity request codes, feature switches and a builder for ad
 * requests. Nearly every member is final and fixed at build time; myPhoneId and the logging switch
 * are the only mutable state, and every caller shares them through the class itself.
 */
package com.lorsatec.groupmanager.core;

import android.view.Menu;

import com.google.android.gms.ads.AdRequest;

public class Constants {

	public static final String PACKAGE = "com.lorsatec.groupmanager";
	public static final String PACKAGE_NOVERSION =  PACKAGE;
	public static final String SHARE_ACTION = PACKAGE + ".GroupManager";
	public static final String mMarketUrl = "http://market.android.com/search?q=pname:";

	/**
	 * Public and non-final, so any class can assign it, and readers see whatever value was set
	 * last.
	 */
	public static String myPhoneId = "";

	/**
	 * Each code is a distinct string tagged onto an error report so the report can be tied to the
	 * catch block that raised it; Contact.getLastNameFirst, for example, reports ERROR73. The
	 * numbering has gaps, so a new code needs a string not already used here.
	 */
	public static final String ERROR1 = "ERR01";
	public static final String ERROR2 = "ERR02";
	public static final String ERROR3 = "ERR03";
	public static final String ERROR4 = "ERR04";
	public static final String ERROR5 = "ERR05";
	public static final String ERROR6 = "ERR06";
	public static final String ERROR7 = "ERR07";
	public static final String ERROR8 = "ERR08";
	public static final String ERROR9 = "ERR09";
	public static final String ERROR10 = "ERR10";
	public static final String ERROR11 = "ERR11";
	public static final String ERROR12 = "ERR12";
	public static final String ERROR13 = "ERR13";
	public static final String ERROR14 = "ERR14";
	public static final String ERROR16= "ERR16";
	public static final String ERROR17= "ERR17";
	public static final String ERROR18= "ERR18";
	public static final String ERROR19= "ERR19";
	public static final String ERROR20 = "ERR20";
	public static final String ERROR21= "ERR21";
	public static final String ERROR22= "ERR22";
	public static final String ERROR25 = "ERR25";
	public static final String ERROR26 = "ERR26";
	public static final String ERROR27 = "ERR27";
	public static final String ERROR28 = "ERR28";
    public static final String ERROR38 = "ERR38";
    public static final String ERROR40 = "ERR40";
    public static final String ERROR43 = "ERR43";
    public static final String ERROR44 = "ERR44";
    public static final String ERROR45 = "ERR45";
    public static final String ERROR46 = "ERR46";
    public static final String ERROR47 = "ERR47";
    public static final String ERROR48 = "ERR48";
    public static final String ERROR52 = "ERR52";
    public static final String ERROR53 = "ERR53";
    public static final String ERROR54 = "ERR54";
    public static final String ERROR55 = "ERR55";
    public static final String ERROR57 = "ERR57";
    public static final String ERROR65 = "ERR65";
    public static final String ERROR66 = "ERR66";
    public static final String ERROR67 = "ERR67";
    public static final String ERROR68 = "ERR68";
    public static final String ERROR69 = "ERR69";
    public static final String ERROR70 = "ERR70";
    public static final String ERROR71 = "ERR71";
    public static final String ERROR72 = "ERR72";
    public static final String ERROR73 = "ERR73";


    public static final boolean DO_TEST_ADS = true;

    /**
     * These switches are private final constants exposed through static getters, so callers cannot
     * change them at run time; changing one means editing the constant and rebuilding.
     */
    private static final boolean mIsInProduction = true;
    public static boolean isInProduction()  { return mIsInProduction; }

    // When true the app assumes only a single account is used
    private final static boolean mAllowOnlyOneAccount = true;
    public static boolean isAllowedOnlyOneAccount()  { return mAllowOnlyOneAccount; }

    private final static boolean mAreDoingOnlyGoogle = true;
    public static boolean areDoingOnlyGoogle()  { return mAreDoingOnlyGoogle; }

    // Builds an ad request with the registered test devices
    public static  AdRequest getAdRequest() {
        // A new request is built on each call; the listed devices receive test ads instead of live
        // ones, and all other devices are unaffected.
        AdRequest toReturn = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("E07EF2CC1627E6F8C19D73AEF8A4577F")
                .addTestDevice("051393C82CA746497F394877F4BB5D11")
                .addTestDevice("096276C9D4C4BA1388EA8026094C3658")
                .addTestDevice("7D6620E4C07AC76FB8630E3D85FD13B12")
                .addTestDevice("F5FF50395087BF82D03B185DE9DFBD6A")
                .addTestDevice("734F27F31D10E5C760E1CD00B0A65639")
                .addTestDevice("B2B417CAB672C6300D8563FB50F57891")
                .build();
        return toReturn;
    }

    /**
     * IDs count up from Menu.FIRST with distinct offsets, so no two items share an ID: HELP_ID is
     * Menu.FIRST and RENAME_GROUP_ID is Menu.FIRST+6.
     */
    public final static int HELP_ID = Menu.FIRST;
    public final static int SETTINGS_ID = Menu.FIRST+1;
    public final static int SHARE_ID = Menu.FIRST+2;
    public final static int FEEDBACK_ID = Menu.FIRST+3;
    public final static int OPEN_GROUP_ID = Menu.FIRST+4;
    public final static int DELETE_GROUP_ID = Menu.FIRST+5;
    public final static int RENAME_GROUP_ID = Menu.FIRST+6;

    //Activity request codes
    public final static int ACTIVITY_HELP = 1;
    /**
     * Codes run from 1 to 10 and are all distinct, so a result handler can tell which launched
     * activity is returning.
     */
    public final static int ACTIVITY_SETTINGS = 2;
    public final static int ACTIVITY_SHARE = 3;
    public final static int ACTIVITY_FEEDBACK = 4;
    public final static int ACTIVITY_PREAMBLE = 5;
    public final static int ACTIVITY_GROUPVIEW = 6;
    public final static int ACTIVITY_ADD_GROUP_VIEW = 7;
    public final static int ACTIVITY_ADD_GROUP_FROM_MULTIPLE_ACCOUNTS_VIEW = 8;
    public final static int ACTIVITY_BETAWARNING = 9;
    public final static int ACTIVITY_OPEN_CONTACT = 10;

	/**
	 * Logging starts enabled; because the flag is static, a call to setLogging changes it for
	 * every caller in the process.
	 */
	private static boolean LOGGING = true;
	public static boolean isLogging()  { return LOGGING; }
	public static void setLogging(boolean pLogging)  { LOGGING = pLogging; }

}
