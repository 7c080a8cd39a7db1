package com.lorsatec.groupmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.lorsatec.utils.MyLog;

/**
 * Activity to represent the application's settings.
 */
public class Preferences extends PreferenceActivity {
    
    private static final String TAG = "Preferences";
    
    /**
     * Each key is the name stored in the default SharedPreferences; changing a key string leaves
     * any value saved under the old name unread, and the getter falls back to its default.
     */
    private static final String OPT_FIRST = "firstTime";
    private static final boolean OPT_FIRST_DEF = true;
    
    private static final String OPT_HIDE_GROUPVIEW_FILTER = "hideGroupViewFilter";
    /**
     * Both filter areas default to hidden until the user sets otherwise.
     */
    private static boolean OPT_HIDE_GROUPVIEW_FILTER_DEF = true;
    
    private static final String OPT_HIDE_ADDCONTACTVIEW_FILTER = "hideAddContactViewFilter";
    private static boolean OPT_HIDE_ADDCONTACTVIEW_FILTER_DEF = true;
    
    private static final String OPT_HASSEENBETAWARNING = "hasSeenBetaWarning";
    /**
     * Defaults to false, so on a fresh install the beta warning counts as not yet seen.
     */
    private static final boolean OPT_HASSEENBETAWARNING_DEF = false;
    
    
    
    private static final String OPT_SYSTEM_GROUPS = "systemGroups";
    private static final boolean OPT_SYSTEM_GROUPS_DEF = true;
    private static final String OPT_LASTNAME_FIRST = "lastNameFirst";
    private static final boolean OPT_LASTNAME_FIRST_DEF = false;
    /**
     * Public default for the debug flag; setDebug below is the only method in this class that
     * touches the key.
     */
    public static final boolean OPT_DEBUG_DEF = false;
    private static final String OPT_DEBUG = "debug";
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the settings resource fails to load, the error is reported and the screen shows
            // no preferences.
            addPreferencesFromResource(R.xml.settings);
        } catch (Exception e) {
            MyLog.reportFlurryErrorEvent("ERR54", "", e, TAG);
        }
    }
    
    /**
     * Boolean flag to show or not the system groups (like 'My Contacts', 'Starred')
     * 
     * @param context - the application/activity context
     * @return whether or not the user opted to see the system groups
     */
    public static boolean isSystemGroups(Context context) {
        // Reads from the default SharedPreferences; an absent key yields the default, so a fresh
        // install reports true.
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(OPT_SYSTEM_GROUPS, OPT_SYSTEM_GROUPS_DEF);
    }
    
    /**
     * Boolean flag for whether or not to show the contact name with last name first (ex: Smith, John)
     * or not (ex: John Smith)
     * 
     * @param context - the application/activity context
     * @return whether or not the user set the last name to be presented first
     */
    public static boolean isLastNameFirst(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(OPT_LASTNAME_FIRST, OPT_LASTNAME_FIRST_DEF);
    }
    
    /**
     * Set the debug flag.
     * 
     * @param context - the application/activity context
     * @param debug - the value to store for the debug flag
     */
    public static void setDebug(Context context, boolean debug) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(OPT_DEBUG, debug);
        // commit() writes synchronously and returns only after the write, so a getter called right
        // after sees the new value. Its boolean result is not checked.
        editor.commit();
    }
    
    /**
     * Boolean flag to determine if this is the first time the application is being run.
     * 
     * @param context - the application/activity context
     * @return whether or not the application is being run for the first time
     */
    public static boolean getFirstTime(Context context) {
        // Stays true until setFirstTime(context, false) has been committed.
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(OPT_FIRST, OPT_FIRST_DEF);
    }
    
    /**
     * Allow the application to set the "first time" flag.
     * 
     * @param context - the application/activity context
     * @param firstTime - whether or not the user is seeing the application for the first time
     */
    public static void setFirstTime(Context context, boolean firstTime) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(OPT_FIRST, firstTime);
        editor.commit();
    }
    
    /**
     * Boolean flag to turn on/off the filter area in the Group List view
     * 
     * @param context - the application/activity context
     * @return whether or not the user opted to turn off the filter option
     */
    public static boolean isGroupViewFilterHidden(Context context) {
        // Returns true on a fresh install, because the default is true.
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(OPT_HIDE_GROUPVIEW_FILTER, OPT_HIDE_GROUPVIEW_FILTER_DEF);
    }
    
    /**
     * Set the hidden filter option
     * 
     * @param context - the application/activity context
     * @param hide - whether or not to hide the filter area
     */
    public static void setHideGroupViewFilter(Context context, boolean hide) { 
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(OPT_HIDE_GROUPVIEW_FILTER, hide);
        editor.commit();
    }
    
    /**
     * Get the hidden filter option for the Add Contact View 
     * 
     * @param context - the application/activity context
     * @return whether or not filter area is hidden
     */
    public static boolean isAddContactViewFilterHidden(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(OPT_HIDE_ADDCONTACTVIEW_FILTER, OPT_HIDE_ADDCONTACTVIEW_FILTER_DEF);
    }
    
    /**
     * Set the hidden filter option for the add contact view
     * 
     * @param context - the application/activity context
     * @param hide - whether or not to hide the filter area
     */
    public static void setHideAddContactViewFilter(Context context, boolean hide) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(OPT_HIDE_ADDCONTACTVIEW_FILTER, hide);
        editor.commit();
    }

    /**
     * Get whether beta warning was shown
     * 
     * @param context the app context
     * @return true if the beta warning dialog was shown already
     */
    public static boolean getHasSeenBetaWarning(Context context){
        // Returns false until setHasSeenBetaWarning(context, true) has been committed.
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(OPT_HASSEENBETAWARNING, OPT_HASSEENBETAWARNING_DEF);
    }

    /**
     * Set whether or not beta warning has been seen
     * 
     * @param context the app context
     * @param hasSeenBetaWarning true if the beta warning dialog was shown
     */
    public static void setHasSeenBetaWarning(Context context, boolean hasSeenBetaWarning){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(OPT_HASSEENBETAWARNING, hasSeenBetaWarning);
        editor.commit();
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
