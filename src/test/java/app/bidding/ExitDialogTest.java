package app.bidding;

import static app.bidding.Harness.hostCalls;
import static app.bidding.Harness.key;
import static app.bidding.Harness.menu;
import static app.bidding.Harness.run;
import static app.bidding.Harness.tap;
import static app.bidding.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;

import app.game.CallBreakGame;

/** The exit dialog, in a game of its own: its Yes ends the game. */
public class ExitDialogTest {

    @Test
    public void notSureClosesRateAsksTheHostAndYesExitsSavingTheSettings() throws Exception {
        Harness.start();
        tap("exit");
        waitFor("the exit dialog", 10, () -> menu().exitDialog != null);
        tap("Not Sure");
        waitFor("the dialog to close", 10, () -> menu().exitDialog == null && !menu().inputLocked);

        key(Keys.BACK);
        tap("Rate");
        waitFor("the dialog to close", 10, () -> menu().exitDialog == null && !menu().inputLocked);
        assertTrue(hostCalls.contains("getRateUrl"));

        run(() -> {
            CallBreakGame.cardBackName = "back1";
            CallBreakGame.trumpSetting = 2;
        });
        key(Keys.ESCAPE);
        tap("Yes");
        Harness.loop.join(20_000);
        assertFalse("the game is still running", Harness.loop.isAlive());
        Properties saved = new Properties();
        try (InputStream in = new FileInputStream("target/home/.prefs/callbreak")) {
            saved.loadFromXML(in);
        }
        assertEquals("back1", saved.getProperty("cardback"));
        assertEquals("2", saved.getProperty("trump"));
    }
}
