/*
 * Stores the app's settings as strings and longs in one private SharedPreferences file, opened
 * once by a lazily created singleton. Every write uses commit, so the value is on disk when the
 * call returns.
 */
package com.ralrorix.framework.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrorix.niurenku.FansbookApp;

/**
 * The app's settings, kept in SharedPreferences. It is created from static initialisers, so it
 * takes its Context from FansbookApp.
 */
public class AppPreference {

	private static final String PREFERENCE_NAME = "fansbook";
	private static AppPreference mInstance = null;
	private SharedPreferences mPreferences;

	private AppPreference() {
		mPreferences = FansbookApp.getContext().getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads calling at the same time cannot build two instances.
	 */
	public static synchronized AppPreference getInstance() {
		if (mInstance == null) {
			mInstance = new AppPreference();
		}
		return mInstance;
	}

	/**
	 * Gives "" for a key that was never stored.
	 */
	public String getString(String key) {
		return mPreferences.getString(key, "");
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public long getLong(String key) {
		// Gives 0 for a key that was never stored.
		return mPreferences.getLong(key, 0);
	}

	public void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public void clear() {
		mPreferences.edit().clear().commit();
	}
}
