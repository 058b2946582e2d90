/*
 * Wraps one named SharedPreferences file, opened once in the constructor from a name and access
 * mode. Each setter opens an editor, writes a single key, commits, and returns 0 whatever the
 * commit reports. Each getter returns the caller's default when the key is absent, and clear()
 * empties every key in this file.
 */
package jcom.video.togif;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class EPreferences {
	private SharedPreferences preferences;

	/**
	 * Does the same as the Context overload.
	 */
	public EPreferences(Activity context, String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
	}
	public EPreferences(Context context, String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
	}

	public int setPreferencesStr(String key, String value) {
		Editor edit = preferences.edit();
		edit.putString(key, value);
		// commit() writes synchronously before returning. Its boolean result is dropped, so a
		// caller cannot tell whether the write succeeded.
		edit.commit();
		return 0;

	}

	public int setPreferencesInt(String key, int value) {
		Editor edit = preferences.edit();
		edit.putInt(key, value);
		edit.commit();
		return 0;

	}

	public int setPreferencesBoolean(String key, boolean value) {
		Editor edit = preferences.edit();
		edit.putBoolean(key, value);
		edit.commit();
		return 0;
	}

	public String getPreferencesStr(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getPreferencesInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public boolean getPreferencesBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public long getPreferencesLong(String key, long def) {
		return preferences.getLong(key, def);
	}
	public int setPreferencesLong(String key, long defValue) {
		Editor edit = preferences.edit();
		edit.putLong(key, defValue);
		edit.commit();
		return 0;
	}
	/**
	 * Removes every key stored in this preferences file, not just the ones this class wrote.
	 */
	public void clear(){
		preferences.edit().clear().commit();
	}

}
