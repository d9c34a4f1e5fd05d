/*
 * Plays the menu's exit dialog end to end in a game started for this class alone, because its Yes
 * ends the game's loop thread. Before starting, it writes a preferences file under target/home and
 * checks that the background it names is loaded. It then drives Not Sure, Rate and Yes through
 * Harness taps and keys. Last, it reads the file back to check the settings written on exit.
 */
package app.bidding;

import static app.bidding.Harness.find;
import static app.bidding.Harness.hostCalls;
import static app.bidding.Harness.key;
import static app.bidding.Harness.menu;
import static app.bidding.Harness.run;
import static app.bidding.Harness.tap;
import static app.bidding.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.Test;

import app.game.CallBreakGame;

/** The exit dialog, in a game of its own: its Yes ends the game. */
public class ExitDialogTest {

    @Test
    public void notSureClosesRateAsksTheHostAndYesExitsSavingTheSettings() throws Exception {
        // The XML properties file goes where the desktop backend keeps preferences under
        // user.home, which Harness.start points at target/home. It must exist before the game
        // starts so that the loaded background can be checked as bg2.
        Properties chosen = new Properties();
        chosen.setProperty("bg", "bg2");
        new File("target/home/.prefs").mkdirs();
        try (OutputStream out = new FileOutputStream("target/home/.prefs/callbreak")) {
            chosen.storeToXML(out, null);
        }
        Harness.start();
        assertEquals("bg2", CallBreakGame.backgroundName);
        tap("exit");
        waitFor("the exit dialog", 10, () -> menu().exitDialog != null);
        waitFor("the dialog to slide in", 10, () -> !menu().exitDialog.hasActions());
        // Tapping Start while the dialog is up checks that the dialog keeps taps from the menu
        // beneath it. The sleep gives a stray tap time to change the screen before menu() is
        // checked.
        run(() -> tap(find("start"), find("start").getWidth() / 2, find("start").getHeight() / 2));
        Harness.sleep(1000);
        assertNotNull("Start took a tap under the dialog", menu());
        tap("Not Sure");
        // Waiting for inputLocked to clear as well keeps the next key from arriving while the
        // closing dialog still holds input.
        waitFor("the dialog to close", 10, () -> menu().exitDialog == null && !menu().inputLocked);

        // BACK reopens the dialog. Rate must then ask the host for its address, which the Harness
        // host records and answers with null.
        key(Keys.BACK);
        tap("Rate");
        waitFor("the dialog to close", 10, () -> menu().exitDialog == null && !menu().inputLocked);
        assertTrue(hostCalls.contains("getRateUrl"));

        // These values are set just before exit, so the file shows whether Yes saves the settings
        // as they stand at that moment.
        run(() -> {
            CallBreakGame.cardBackName = "back1";
            CallBreakGame.trumpSetting = 2;
        });
        // ESCAPE opens the same dialog as BACK.
        key(Keys.ESCAPE);
        tap("Yes");
        // Yes must end the game's loop thread, and join waits up to 20 seconds for it.
        Harness.loop.join(20_000);
        assertFalse("the game is still running", Harness.loop.isAlive());
        Properties saved = new Properties();
        try (InputStream in = new FileInputStream("target/home/.prefs/callbreak")) {
            saved.loadFromXML(in);
        }
        assertEquals("back1", saved.getProperty("cardback"));
        assertEquals("2", saved.getProperty("trump"));
        // bg comes back as bg2 because it was loaded from the file and never changed.
        assertEquals("bg2", saved.getProperty("bg"));
    }
}
