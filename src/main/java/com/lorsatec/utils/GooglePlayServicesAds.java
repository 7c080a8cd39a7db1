package com.lorsatec.utils;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GooglePlayServicesAds {

	/**
	 * The view stays GONE until onAdLoaded fires. If loading fails, it remains hidden.
	 */
	public static void setUpAds(final AdView adView, final AdRequest adRequest) {
		adView.loadAd(adRequest);
		
		//Set the AdView's visibility to GONE so that it doesn't appear while the ad is loading.
		adView.setVisibility(View.GONE);
		
		// Listen for ad load success on the AdView.
		adView.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		        // Make the AdView visible so that it appears after the ad is loaded.
		        adView.setVisibility(View.VISIBLE);
		    }
		});
	}
	
	/**
	 * These accept null so lifecycle callbacks need not check whether an ad view was ever set up.
	 */
	public static void resumeAds(AdView adView){
		if(adView!=null){
			adView.resume();
		}
	}
	
	public static void pauseAds(AdView adView){
		if(adView!=null){
			adView.pause();
		}
	}
	
	public static void destroyAds(AdView adView){
		if(adView!=null){
			adView.destroy();
		}
	}
}
