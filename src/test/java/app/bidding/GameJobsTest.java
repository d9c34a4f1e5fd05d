/*
 * Plays the game as a player does, through Harness. One game starts for the whole class, and each
 * test first goes back to a fresh menu, so the tests share the static state of CallBreakGame and
 * GameScreen but not the screen. Tests tap named actors and wait for the state that follows. They
 * then read players, the table's counters and scoreTable to check deals, bids, tricks, the score
 * sheet, dialogs and saved settings. Every read of game state goes through on, run or waitFor,
 * which run their jobs on the render thread.
 */
package app.bidding;

import static app.bidding.Harness.find;
import static app.bidding.Harness.game;
import static app.bidding.Harness.key;
import static app.bidding.Harness.menu;
import static app.bidding.Harness.on;
import static app.bidding.Harness.playUntil;
import static app.bidding.Harness.playable;
import static app.bidding.Harness.run;
import static app.bidding.Harness.table;
import static app.bidding.Harness.tap;
import static app.bidding.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.CallBreakGame;
import app.widget.CardActor;
import app.widget.TrickPile;

/** The player's jobs, played in the game's window through its input. */
public class GameJobsTest {

    @BeforeClass
    public static void startGame() throws InterruptedException {
        Harness.start();
    }

    @Before
    public void toTheMenu() {
        Harness.home();
    }

    private static String word(String name) {
        // Reads a button's caption: the named actor's user object is a Container whose Label holds
        // the text, so the cast fails for any actor built another way.
        return ((Container<Label>) find(name).getUserObject()).getActor().getText().toString();
    }

    private static void startAndDeal() {
        tap("start");
        // The deal counts as done once all 52 cards are dealt and the hand has stopped moving, so
        // later taps on the hand land where the cards rest.
        waitFor("the deal", 30, () -> table() != null && table().dealtCount == 52 && !table().handGroup.hasActions());
    }

    private static void startAndBid() {
        startAndDeal();
        // The human sits at seat 3. A bidTurn of 4 means all four seats have bid.
        tap("1");
        waitFor("the bids", 30, () -> GameScreen.players[3].total == 1 && table().bidTurn == 4);
    }

    @Test
    public void startShowsTheMenuButtons() {
        run(() -> {
            assertEquals("START", word("start"));
            assertEquals("SOUND", word(CallBreakGame.soundOn ? "soff" : "son"));
            assertEquals("SETTING", word("setting"));
            assertEquals("EXIT", word("exit"));
        });
    }

    @Test
    public void startDealsThirteenCardsToEachSeat() {
        startAndDeal();
        run(() -> {
            Set<Integer> ids = new HashSet<>();
            // Each seat must hold 13 cards that name it as their seat. The id set catches a card
            // dealt twice: 4 seats × 13 cards give 52 distinct ids only when no id repeats.
            for (TrickPile seat : GameScreen.players) {
                assertEquals(13, seat.cards.size());
                for (CardActor card : seat.cards) {
                    assertEquals(seat.kind, card.seat);
                    ids.add(card.id);
                }
            }
            assertEquals(52, ids.size());
        });
    }

    @Test
    public void botsBidWhatComputeBidsGivesAndTheDialogTakesYours() {
        startAndDeal();
        tap("5");
        waitFor("the bids", 30, () -> GameScreen.players[3].total == 5 && table().bidTurn == 4);
        run(() -> {
            // The bots sit at seats 0 to 2. Running computeBids again on each bot's hand, which
            // sets total, must give the same bid the bot already made.
            for (int seat = 0; seat < 3; seat++) {
                TrickPile bot = GameScreen.players[seat];
                int bid = bot.total;
                table().computeBids(bot);
                assertEquals(bid, bot.total);
            }
        });
    }

    @Test
    public void aTrickTakesLegalCardsAndGoesToItsWinner() {
        startAndBid();
        // Bids and plays until the human must follow a card already on the table, so that the
        // legal cards depend on a lead.
        playUntil("a trick to follow", 60, () -> playable() != null && table().playArea.getChildren().size > 0);
        CardActor legal = on(() -> {
            // The legal cards are exactly those in playedCards. Only they are touchable and drawn
            // white; the rest are dark gray.
            for (CardActor card : GameScreen.players[3].cards) {
                boolean isLegal = GameScreen.playedCards.contains(card);
                assertEquals(isLegal, card.isTouchable());
                assertEquals(isLegal ? Color.WHITE : Color.DARK_GRAY, card.getColor());
            }
            return GameScreen.playedCards.get(0);
        });
        // The per-seat trick counts and the trick number are taken before the tap, so the winner's
        // gain can be checked afterwards.
        int[] before = on(() -> counts());
        int played = on(() -> table().handsPlayed);
        run(() -> Harness.tapCard(legal));
        List<CardActor> trick = new ArrayList<>();
        // The list is cleared on each poll because waitFor runs this job again until four cards
        // lie on the table.
        waitFor("four cards on the table", 20, () -> {
            trick.clear();
            for (Actor card : table().playArea.getChildren()) trick.add((CardActor) card);
            return trick.size() == 4;
        });
        assertTrue(trick.contains(legal));
        // The winner is worked out from the four cards while they still lie on the table, before
        // the trick is taken.
        int winner = winnerOf(trick);
        waitFor("the trick to be taken", 20, () -> table().handsPlayed == played + 1);
        run(() -> {
            int[] after = counts();
            for (int seat = 0; seat < 4; seat++) {
                // Only the winner's count rises by one. For example, with winner 2 and before {1,
                // 0, 3, 2}, after must be {1, 0, 4, 2}.
                assertEquals(before[seat] + (seat == winner ? 1 : 0), after[seat]);
            }
            // The trick's winner leads next, so it is both the leader and the current seat.
            assertEquals(winner, CallBreakGame.leaderSeat);
            assertEquals(winner, CallBreakGame.currentSeat);
        });
    }

    private static int[] counts() {
        int[] counts = new int[4];
        for (int seat = 0; seat < 4; seat++) counts[seat] = GameScreen.players[seat].count;
        return counts;
    }

    /** The highest trump, else the highest card of the suit led. */
    private static int winnerOf(List<CardActor> trick) {
        // A card's suit is the kind of the pile that owns it. A card replaces best when it is a
        // trump over a non-trump, or of best's suit and higher. Example, with diamonds trump:
        // spade 5 leads, then heart 13, spade 9, diamond 3. Heart 13 is off suit, spade 9 beats
        // spade 5, and diamond 3 trumps spade 9, so diamond 3 wins.
        CardActor best = trick.get(0);
        for (CardActor card : trick) {
            boolean trumps = card.owner.kind == CallBreakGame.trumpSetting && best.owner.kind != CallBreakGame.trumpSetting;
            if (trumps || card.owner.kind == best.owner.kind && card.value > best.value) best = card;
        }
        // Returns the seat that played the winning card, not its suit.
        return best.seat;
    }

    @Test
    public void aRoundEndsInTheScoreSheetThenNextRoundDealsAndHomeLeaves() {
        tap("start");
        // The cup's sheet is opened while the last trick is taken; closing it shows the round's.
        playUntil("the last card", 150, () -> {
            // After 12 tricks, an empty human hand means the human's last card is down and the
            // thirteenth trick is still on the table.
            if (table() == null || table().handsPlayed != 12 || !GameScreen.players[3].cards.isEmpty()) return false;
            tap(find("cup"), 36, 36);
            return true;
        });
        waitFor("the last trick", 20, () -> table().handsPlayed == 13);
        // The sheet open now is the cup's, so the round's sheet with its retry button has not been
        // shown yet.
        assertTrue(on(() -> find("retry") == null && table().winGroup != null));
        tap("close");
        waitFor("the score sheet", 10, () -> find("retry") != null);
        // Ending the first round moves roundIndex to 1, and all 13 tricks have been counted.
        assertEquals(1, (int) on(() -> CallBreakGame.roundIndex));
        assertEquals(13, (int) on(() -> table().handsPlayed));
        tap("retry");
        // The new deal is ready when the sheet is gone and the human again holds 13 cards.
        waitFor("a new deal", 30, () -> table().winGroup == null && table().dealtCount == 52
                && GameScreen.players[3].cards.size() == 13);
        // The next round's sheet is recognised by its Home button.
        playUntil("the second score sheet", 150, () -> find("Home") != null);
        tap("Home");
        waitFor("the menu", 10, () -> menu() != null);
    }

    @Test
    public void theCupShowsTheBidsAndXClosesThem() {
        startAndBid();
        tap("cup");
        waitFor("the score sheet", 10, () -> table().winGroup != null);
        run(() -> {
            boolean bidRow = false;
            // Scans the sheet's children for a label reading BID, which marks the row of bids.
            for (Actor actor : table().winGroup.getChildren()) {
                bidRow |= actor instanceof Label && "BID".contentEquals(((Label) actor).getText());
            }
            assertTrue(bidRow);
            // While a round is in play, the current row of scoreTable holds each seat's bid.
            for (int seat = 0; seat < 4; seat++) {
                assertEquals(GameScreen.players[seat].total, CallBreakGame.scoreTable[CallBreakGame.roundIndex][seat]);
            }
        });
        tap("close");
        // Once the sheet closes, the table must take touches again.
        waitFor("the sheet to close", 10, () -> table().winGroup == null && table().tableGroup.isTouchable());
    }

    @Test
    public void theLeaveDialogGoesBackToTheTableOrToTheMenu() {
        startAndBid();
        tap("back");
        waitFor("the leave dialog", 10, () -> table().menuGroup != null);
        // The sound button's name follows the sound state: soff while sound is on, son while it is
        // off.
        boolean muted = on(() -> CallBreakGame.soundOn);
        tap(muted ? "soff" : "son");
        waitFor("the sound to switch", 10, () -> CallBreakGame.soundOn != muted);
        // Not returns to the table. BACK then reopens the dialog, and Yes leaves for the menu.
        tap("Not");
        waitFor("the table", 10, () -> table().menuGroup == null && !table().inputLocked);
        key(Keys.BACK);
        waitFor("the leave dialog", 10, () -> table().menuGroup != null);
        tap("Yes");
        waitFor("the menu", 10, () -> menu() != null);
    }

    @Test
    public void theSettingsDialogSetsTheChoicesAndPlays() {
        run(() -> {
            // Starting from known values lets each tap below be seen to change its setting.
            CallBreakGame.cardBackName = "back0";
            CallBreakGame.backgroundName = "bg1";
            CallBreakGame.trumpSetting = 0;
        });
        tap("setting");
        // Tapping the back already chosen must leave the menu in place with the stage still. The
        // wait lets that tap's pulse finish first.
        tap("back0");
        waitFor("the pulse", 10, () -> Harness.ready(find("back0")));
        run(() -> assertTrue("the chosen back started a game", menu() != null && !game().stage.getRoot().hasActions()));
        tap("back1");
        waitFor("the card back", 10, () -> "back1".equals(CallBreakGame.cardBackName));
        tap("bg2");
        waitFor("the background", 10, () -> "bg2".equals(CallBreakGame.backgroundName));
        tap("p2");
        waitFor("the trump", 10, () -> CallBreakGame.trumpSetting == 2);
        // Play is looked up among the settings dialog's own children and tapped directly once it
        // and its parents are ready.
        Actor play = on(() -> {
            Actor button = null;
            for (Actor actor : menu().settingsDialog.getChildren()) if ("play".equals(actor.getName())) button = actor;
            return button;
        });
        waitFor("play to take a tap", 10, () -> Harness.ready(play));
        run(() -> tap(play, play.getWidth() / 2, play.getHeight() / 2));
        waitFor("the deal", 30, () -> table() != null && table().dealtCount == 52);
        run(() -> {
            // A bot's card is drawn with the chosen back, so its region's texture must be the very
            // texture that the asset manager loaded for back1.png.
            Texture back1 = game().assets.get(CallBreakGame.assetRoot + "back1.png", Texture.class);
            CardActor botCard = GameScreen.players[0].cards.get(0);
            assertSame(back1, ((TextureRegionDrawable) botCard.getDrawable()).getRegion().getTexture());
            assertEquals(2, CallBreakGame.trumpSetting);
        });
    }

    @Test
    public void soundSwitchesSoundOn() {
        boolean muted = on(() -> CallBreakGame.soundOn);
        tap(muted ? "soff" : "son");
        waitFor("the sound to switch", 10, () -> CallBreakGame.soundOn != muted);
        tap(muted ? "son" : "soff");
        waitFor("the sound to switch back", 10, () -> CallBreakGame.soundOn == muted);
        // BACK on the menu opens the exit dialog. The next test's home replaces this menu, dialog
        // and all.
        key(Keys.BACK);
        waitFor("the exit dialog", 10, () -> menu().exitDialog != null);
    }

    @Test
    public void settingsAreSavedAndLoadedBack() {
        run(() -> {
            // One set of values is saved, all are then overwritten, and loading must bring each
            // saved value back.
            CallBreakGame.cardBackName = "back1";
            CallBreakGame.backgroundName = "bg2";
            CallBreakGame.trumpSetting = 2;
            CallBreakGame.soundOn = true;
            game().saveSettings();
            CallBreakGame.cardBackName = "back0";
            CallBreakGame.backgroundName = "bg1";
            CallBreakGame.trumpSetting = 0;
            CallBreakGame.soundOn = false;
            game().loadSettings();
            assertEquals("back1", CallBreakGame.cardBackName);
            assertEquals("bg2", CallBreakGame.backgroundName);
            assertEquals(2, CallBreakGame.trumpSetting);
            assertTrue(CallBreakGame.soundOn);
            // After saveSettings, the backend's preferences under prefsName hold the card back.
            assertNotNull(Gdx.app.getPreferences(game().prefsName).getString("cardback", null));
            // Sound is left off, because these settings are static and shared with the tests that
            // follow.
            CallBreakGame.soundOn = false;
        });
    }
}
