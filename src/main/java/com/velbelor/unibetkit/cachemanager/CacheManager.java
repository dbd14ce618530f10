/*
 * Wraps the app's default SharedPreferences with typed string, boolean and integer accessors plus
 * a JSON object cache. One instance is created lazily by either get overload, and the private
 * constructor sets the static preferences handle, so whichever context arrives first decides which
 * preferences are used. Objects are written with Gson under the runtime class name of the stored
 * object and read back under the name of the requested class, so a save and a load meet only when
 * those two classes are the same.
 */
package com.velbelor.unibetkit.cachemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velbelor.unibetkit.app.VelbelorApplication;

public class CacheManager {

	private static CacheManager instance;
	private static SharedPreferences mSharedPreferences;

	/**
	 * Builds the instance from the application context that VelbelorApplication exposes, so
	 * callers need no Context.
	 */
	public static CacheManager get() {
		if (instance == null) {
			instance = new CacheManager(VelbelorApplication.getVelbelorAppContext());
		}
		return instance;
	}

	/**
	 * The context is used only on the first call; once an instance exists, later contexts are
	 * ignored.
	 */
	public static CacheManager get(Context context) {
		if (instance == null) {
			instance = new CacheManager(context);
		}
		return instance;
	}

	private CacheManager(Context context) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

////////////////////////////////////////////////////////////////////////////////////////////////////
// String
////////////////////////////////////////////////////////////////////////////////////////////////////

	public String read(String key) {
		// Returns null when the key has never been stored or has been removed.
		return mSharedPreferences.getString(key, null);
	}

	public void store(String data, String key) {
		final SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(key, data);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following read sees the new value.
		editor.apply();
	}

////////////////////////////////////////////////////////////////////////////////////////////////////
// Boolean
////////////////////////////////////////////////////////////////////////////////////////////////////

	public Boolean readBoolean(String key, boolean defaultValue) {
		// Falls back to defaultValue when the key is absent.
		return mSharedPreferences.getBoolean(key, defaultValue);
	}

	/**
	 * data is unboxed for putBoolean, so it must be non-null.
	 */
	public void storeBoolean(Boolean data, String key) {
		final SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(key, data);
		editor.apply();
	}

////////////////////////////////////////////////////////////////////////////////////////////////////
// Integer
////////////////////////////////////////////////////////////////////////////////////////////////////

	public Integer readInteger(String key, int defaultValue) {
		return mSharedPreferences.getInt(key, defaultValue);
	}

	/**
	 * Takes the key first, unlike the string and boolean store methods, which take the value
	 * first.
	 */
	public void storeInteger(String key, Integer data) {
		final SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(key, data);
		editor.apply();
	}

////////////////////////////////////////////////////////////////////////////////////////////////////
// Objects
////////////////////////////////////////////////////////////////////////////////////////////////////

	public <T> void saveCache(T objectToSave) {

		// Objects are stored as JSON under their class name
		if (mSharedPreferences != null) {
			final Gson gson = new Gson();
			final String jsonString = gson.toJson(objectToSave);
			final SharedPreferences.Editor spe = mSharedPreferences.edit();
			// getClass is called on objectToSave, so a null object throws before anything is
			// written.
			spe.putString(objectToSave.getClass().getName(), jsonString);
			spe.apply();
		}
	}

	public <T> T loadCache(Class<T> clazz) {
		T result = null;
		if (mSharedPreferences != null) {
			String jsonString = mSharedPreferences.getString(clazz.getName(), null);
			if (jsonString != null) {
				try {
					Gson gson = new Gson();
					result = gson.fromJson(jsonString, clazz);
				} catch (JsonSyntaxException e) {
					// We don't have a valid JSON-object in our cache, delete it
					removeCache(clazz.getName());
				}
			}
		}
		return result;
	}

	public void removeCache(String key) {
		final SharedPreferences.Editor spe = mSharedPreferences.edit();
		// On SharedPreferences, a null string value removes the key.
		spe.putString(key, null);
		spe.apply();
	}

	public void clearAllCache() {
		if (mSharedPreferences != null) {
			// Wipes every key in the default preferences, including credentials and settings
			// written by the other managers.
			mSharedPreferences.edit().clear().apply();
		}
	}

}
