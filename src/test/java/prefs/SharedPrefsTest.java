/*
 * Checks, on Robolectric's Android SharedPreferences, that SharedPrefs holds its puts back until
 * flush. Reads before a flush return the defaults, reads after it return the values put, and a
 * later put replaces the earlier value once it too is flushed.
 */
package prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {

    @Test
    public void whatIsPutIsReadBackOnlyAfterFlush() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication()
                .getSharedPreferences("callbreak", Context.MODE_PRIVATE));
        prefs.flush(); // nothing pending: does nothing

        // Each put returns the prefs, so the calls chain.
        prefs.putString("bg", "bg2").putInt("trump", 2).putBoolean("sound", true);
        assertEquals("bg1", prefs.getString("bg", "bg1"));
        assertEquals(0, prefs.getInt("trump", 0));
        assertEquals(false, prefs.getBoolean("sound", false));

        prefs.flush();
        assertEquals("bg2", prefs.getString("bg", "bg1"));
        assertEquals(2, prefs.getInt("trump", 0));
        assertEquals(true, prefs.getBoolean("sound", false));

        prefs.putInt("trump", 1);
        prefs.flush();
        assertEquals(1, prefs.getInt("trump", 0));
    }
}
