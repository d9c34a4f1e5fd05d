/*
 * Key-value settings contract: puts return the store for chaining, gets fall back to the default
 * given, and flush persists pending writes.
 */
package input;

public interface Preferences {

	public Preferences putString (String key, String val);
	public boolean getBoolean(String key, boolean defValue);
	public Preferences putInt (String key, int val);
	public int getInt(String key, int defValue);
	public String getString (String key, String defValue);
	public Preferences putBoolean (String key, boolean val);
	public void flush();
}
