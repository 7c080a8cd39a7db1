/*
 * Displays the help layout with a home arrow in the action bar that closes the screen and returns
 * to the activity that opened it. Failures while loading the layout or setting up the action bar
 * are reported under TAG rather than crashing.
 */
package com.lorsatec.groupmanager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.lorsatec.utils.MyLog;

public class HelpView extends FragmentActivity {

		private final static String TAG = "HelpView";
	    
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        try {
	        	setContentView(R.layout.help);
	        	getActionBar().setDisplayHomeAsUpEnabled(true);
	        } catch (Exception e) {
	    		MyLog.reportFlurryErrorEvent("ERR44", "", e, TAG);
	        }
	        
	    }
		
		@Override
	    public boolean onOptionsItemSelected(MenuItem item) {
			switch(item.getItemId())
		        {
		        case android.R.id.home:
		            finish();
		            return true;
		        // Every other item gets the default handling.
		        default:
		            return super.onOptionsItemSelected(item);
		        }
	    }
		
}
