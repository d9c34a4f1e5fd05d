/*
 * Backs the settings contract with Android SharedPreferences. Reads go straight to the stored
 * values, while puts collect in one lazily created editor that flush commits with apply, which
 * writes in the background. Values put but not yet flushed are not returned by the get methods.
 */
package prefs;

import android.content.SharedPreferences;

import input.Preferences;

public class SharedPrefs implements Preferences {
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	public SharedPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}
	
	/**
	 * Creates an editor only on the first put after a flush, so a batch of puts shares one editor.
	 */
	private void asyncSave() {
		if(editor == null)
			editor = prefs.edit();
	}
	
	@Override
	public Preferences putString(String key, String value) {
		asyncSave();
		editor.putString(key, value);
		return this;
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	@Override
	public Preferences putInt(String key, int value) {
		asyncSave();
		editor.putInt(key, value);
		return this;
	}

	@Override
	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	@Override
	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	@Override
	public Preferences putBoolean(String key, boolean value) {
		asyncSave();
		editor.putBoolean(key, value);
		return this;
	}

	@Override
	public void flush() {
		if(editor != null) {
			editor.apply();
			// Cleared so the next put opens a fresh editor instead of reusing one already applied.
			editor = null;
		}
		
	}
}
