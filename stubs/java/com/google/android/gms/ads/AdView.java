/*
 * Stand-in for the ad service's banner view (not served here). It is a plain empty View that never
 * loads an ad, so its listener is never called and the app keeps it hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
