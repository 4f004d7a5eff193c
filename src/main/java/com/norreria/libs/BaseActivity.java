package com.norreria.libs;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Base activity to extend by all Activities using libraries
 */
public abstract class BaseActivity extends AndroidApplication {
	
	/**
	 * Get a float setting value
	 * 
	 * @param property
	 * @return
	 */
	public abstract float getFloatSetting(String property);
	
	/**
	 * Get a String setting value
	 * 
	 * @param property
	 * @return
	 */
	public abstract String getStringSetting(String property);
	
	/**
	 * Get Firebase analytics
	 * 
	 * @return
	 */
	public final synchronized FirebaseAnalytics getFirebaseAnalytics() {
		// Synchronized on this activity, so concurrent callers fetch the analytics instance one at
		// a time, using this activity as the context.
		return FirebaseAnalytics.getInstance(this);
	}
}
