/*
 * Checks the table's rules directly on hand-built cards rather than through taps: the deal, which
 * cards CardPicker allows, hand sorting, bot bids, round scoring and a bar sprite. Each check runs
 * inside run, on the render thread, because building a CardActor loads its texture. The tests set
 * the static state they need, such as trumpSetting, currentSeat, GameScreen.players and
 * playedCards, so no dealt game is needed.
 */
package app.bidding;

import static app.bidding.Harness.game;
import static app.bidding.Harness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.CallBreakGame;
import app.widget.AnimatedSprite;
import app.widget.CardActor;
import app.widget.CardLayout;
import app.widget.CardPicker;
import app.widget.Deck;
import app.widget.TrickPile;
import app.widget.WidgetFactory;

/** The rules that the table's jobs rest on, run on the game's render thread for its textures. */
public class RulesTest {

    /**
     * These are the suit numbers that card ids use: id / 13 gives the suit.
     */
    static final int SPADE = 0, HEART = 1, CLUB = 2, DIAMOND = 3;
    /**
     * There is one pile per suit, and cards point to it as their owner, so a card's suit is its
     * owner's kind.
     */
    static TrickPile[] suits = new TrickPile[4];

    @BeforeClass
    public static void startGame() throws InterruptedException {
        Harness.start();
        for (int kind = 0; kind < 4; kind++) suits[kind] = new TrickPile(kind, "suit" + kind, 0, 0, "P" + kind);
    }

    /** A card as the deal makes it: id suit × 13 + value, owned by its suit's pile, held by a seat. */
    static CardActor card(int suit, int value, int seat) {
        // For example, heart 9 is id 1 × 13 + 9 = 22, and that id also names the texture file.
        int id = suit * 13 + value;
        return new CardActor(WidgetFactory.loadTexture(CallBreakGame.assetRoot + id + ".png"), new Group(),
                suits[suit], id, 0, 0, 0, 10, 10, Touchable.enabled, seat);
    }

    /** The human's seat holding the given cards, grouped by suit, as the only seat at the table. */
    static TrickPile hand(CardActor... cards) {
        TrickPile you = new TrickPile(3, "diamond", 0, 0, "You");
        you.cards.addAll(Arrays.asList(cards));
        CardLayout.groupBySuit(you);
        // Filling every seat with the same pile makes any index into players reach this hand.
        GameScreen.players = new TrickPile[] {you, you, you, you};
        return you;
    }

    static Group table(CardActor... cards) {
        Group table = new Group();
        for (CardActor card : cards) table.addActor(card);
        return table;
    }

    static void assertPicks(TrickPile you, Group table, CardActor... legal) {
        // pickBestCard fills playedCards with the allowed cards. The comparison uses sets, so
        // their order doesn't matter.
        CardPicker.pickBestCard(you, table);
        assertEquals(new HashSet<>(Arrays.asList(legal)), new HashSet<>(GameScreen.playedCards));
    }

    @Test
    public void buildDealGivesFiftyTwoIdsWithFourOfEachSuitFirst() {
        // Copying into a list lets the test index the deal whatever collection buildDeal returns.
        List<Integer> deal = new ArrayList<>(Deck.buildDeal());
        assertEquals(52, deal.size());
        assertEquals(52, new HashSet<>(deal).size());
        for (int id : deal) assertTrue(id >= 0 && id < 52);
        // The first four ids must be spades, the next four hearts, then four clubs and four
        // diamonds, so i / 4 and id / 13 agree.
        for (int i = 0; i < 16; i++) assertEquals(i / 4, deal.get(i) / 13);
    }

    @Test
    public void followingTheLeadBeatsItWhenItCanElseFallsBack() {
        run(() -> {
            CallBreakGame.trumpSetting = DIAMOND;
            CallBreakGame.currentSeat = 3;
            GameScreen.playedCards = new ArrayList<>();
            // Seat 0 has led spade 5, and diamonds are trump.
            Group led = table(card(SPADE, 5, 0));
            CardActor spade9 = card(SPADE, 9, 3), spade3 = card(SPADE, 3, 3), spade2 = card(SPADE, 2, 3);
            CardActor heartAce = card(HEART, 13, 3), club2 = card(CLUB, 2, 3), diamond4 = card(DIAMOND, 4, 3);
            // Holding a spade that beats the 5 allows only that spade.
            assertPicks(hand(spade9, spade3, heartAce), led, spade9);
            // With only lower spades in hand, any spade is allowed.
            assertPicks(hand(spade3, spade2, heartAce), led, spade3, spade2);
            // With no spade in hand, the trump must be played.
            assertPicks(hand(heartAce, diamond4), led, diamond4);
            // With neither a spade nor a trump, any card is allowed.
            assertPicks(hand(heartAce, club2), led, heartAce, club2);
        });
    }

    @Test
    public void aTrumpOnTheTableBeatsTheLead() {
        run(() -> {
            CallBreakGame.trumpSetting = DIAMOND;
            GameScreen.playedCards = new ArrayList<>();
            CardActor diamond7 = card(DIAMOND, 7, 1);
            Group trumped = table(card(SPADE, 5, 0), diamond7, card(DIAMOND, 3, 2));
            // On this table, countLeadSuit returns 2 and leaves best at diamond 7, the higher of
            // the two trumps.
            assertEquals(2, CardPicker.countLeadSuit(trumped));
            assertEquals(diamond7, CardPicker.best);
            CardActor spade9 = card(SPADE, 9, 3), spade3 = card(SPADE, 3, 3), heart4 = card(HEART, 4, 3);
            CardActor diamond2 = card(DIAMOND, 2, 3);
            // With spades in hand, only spade 9 is allowed, not spade 3.
            assertPicks(hand(spade9, spade3, heart4), trumped, spade9);
            // With no spade, diamond 2 is required even though it can't beat diamond 7.
            assertPicks(hand(heart4, diamond2), trumped, diamond2);
            // A hand with neither suit plays what it has.
            assertPicks(hand(heart4), trumped, heart4);
        });
    }

    @Test
    public void aTrumpAceOnTheTableLeavesEveryCardPlayable() {
        run(() -> {
            CallBreakGame.trumpSetting = DIAMOND;
            GameScreen.playedCards = new ArrayList<>();
            // Diamond 13, the top value of the trump suit, is on the table, and this check expects
            // both spade 9 and heart 4 to be allowed.
            Group aced = table(card(SPADE, 5, 0), card(DIAMOND, 13, 1));
            CardActor spade9 = card(SPADE, 9, 3), heart4 = card(HEART, 4, 3);
            assertPicks(hand(spade9, heart4), aced, spade9, heart4);
        });
    }

    @Test
    public void withNoTrumpOnAMixedTableAnyCardOfTheLeadElseAnyCard() {
        run(() -> {
            CallBreakGame.trumpSetting = DIAMOND;
            CallBreakGame.currentSeat = 3;
            GameScreen.playedCards = new ArrayList<>();
            // A heart has gone on the spade lead, and no trump is on the table.
            Group mixed = table(card(SPADE, 5, 0), card(HEART, 9, 1));
            CardActor spade3 = card(SPADE, 3, 3), spade9 = card(SPADE, 9, 3), club2 = card(CLUB, 2, 3);
            CardActor heart2 = card(HEART, 2, 3);
            // Either spade is allowed, whether or not it beats the 5. With no spade in hand,
            // either card is allowed.
            assertPicks(hand(spade3, spade9, club2), mixed, spade3, spade9);
            assertPicks(hand(heart2, club2), mixed, heart2, club2);
        });
    }

    @Test
    public void sortHandOrdersBySuitThenHighestFirstAndGroupBySuitSplitsThem() {
        run(() -> {
            CardActor heart5 = card(HEART, 5, 3), spade2 = card(SPADE, 2, 3), diamondAce = card(DIAMOND, 13, 3);
            CardActor spadeKing = card(SPADE, 12, 3), heartQueen = card(HEART, 11, 3), club3 = card(CLUB, 3, 3);
            TrickPile you = hand(heart5, spade2, diamondAce, spadeKing, heartQueen, club3);
            // The hand is sorted by suit number, and within each suit the highest value comes
            // first.
            CardLayout.sortHand(you.cards);
            assertEquals(Arrays.asList(spadeKing, spade2, heartQueen, heart5, club3, diamondAce), you.cards);
            CardLayout.groupBySuit(you);
            assertEquals(Arrays.asList(spadeKing, spade2), you.spadeCards);
            assertEquals(Arrays.asList(heartQueen, heart5), you.heartCards);
            assertEquals(Arrays.asList(club3), you.clubCards);
            assertEquals(Arrays.asList(diamondAce), you.diamondCards);
        });
    }

    @Test
    public void computeBidsCountsHighCardsAndKeepsTheBidFromOneToFive() {
        run(() -> {
            // computeBids and showRoundEnd belong to a screen instance, so a real screen is built
            // here and disposed at the end.
            GameScreen screen = new GameScreen(game().stage, game().assets);
            TrickPile you = hand(card(SPADE, 13, 3), card(SPADE, 12, 3));
            screen.computeBids(you);
            // Two top spades bid 3.
            assertEquals(3, you.total);
            you = hand(card(HEART, 12, 3), card(CLUB, 11, 3), card(CLUB, 10, 3), card(DIAMOND, 10, 3), card(DIAMOND, 8, 3));
            screen.computeBids(you);
            // The queen of hearts, two clubs and two diamonds also bid 3.
            assertEquals(3, you.total);
            you = hand(card(SPADE, 1, 3), card(HEART, 2, 3));
            screen.computeBids(you);
            // Low cards still bid the floor of 1.
            assertEquals(1, you.total);
            List<CardActor> all = new ArrayList<>();
            for (int suit = 0; suit < 4; suit++) all.addAll(Arrays.asList(card(suit, 13, 3), card(suit, 12, 3)));
            you = hand(all.toArray(new CardActor[0]));
            screen.computeBids(you);
            // The two top cards of every suit reach the cap of 5.
            assertEquals(5, you.total);
            screen.dispose();
        });
    }

    @Test
    public void roundEndScoresMadeShortAndExceededBidsAndResetsAfterFiveRounds() {
        run(() -> {
            GameScreen screen = new GameScreen(game().stage, game().assets);
            GameScreen.players = new TrickPile[4];
            // Each row is {bid, tricks taken} for seats 0 to 3: made, short by one, two over, and
            // made.
            int[][] bidAndTaken = {{4, 4}, {4, 3}, {4, 6}, {2, 2}};
            for (int seat = 0; seat < 4; seat++) {
                GameScreen.players[seat] = new TrickPile(seat, "suit" + seat, 0, 0, seat == 3 ? "You" : "P" + (seat + 1));
                GameScreen.players[seat].total = bidAndTaken[seat][0];
                GameScreen.players[seat].count = bidAndTaken[seat][1];
            }
            screen.seatOrder = new int[] {2, 3, 0, 1};
            CallBreakGame.scoreTable = new int[7][4];
            CallBreakGame.roundIndex = 0;
            screen.showRoundEnd(true);
            // Bid 4 taken 4 scores 40, bid 4 taken 3 scores −40, bid 4 taken 6 scores 40 + 2 = 42,
            // and bid 2 taken 2 scores 20. The row lists the scores by seat.
            assertEquals(Arrays.toString(new int[] {40, -40, 42, 20}), Arrays.toString(CallBreakGame.scoreTable[0]));
            assertEquals(1, CallBreakGame.roundIndex);

            // The first sheet is removed and its field cleared before the second call.
            screen.winGroup.remove();
            screen.winGroup = null;
            // Ending the round at index 4, the fifth, wraps the index to 0 and clears all seven
            // rows.
            CallBreakGame.roundIndex = 4;
            screen.showRoundEnd(true);
            assertEquals(0, CallBreakGame.roundIndex);
            for (int[] row : CallBreakGame.scoreTable) assertEquals("[0, 0, 0, 0]", Arrays.toString(row));
            screen.dispose();
        });
    }

    @Test
    public void animatedSpriteDrawsAsWideAsItsOffsetUpToItsWidth() {
        run(() -> {
            // The bar is 200 wide at (100, 100), and it draws as wide as its x offset, up to its
            // width.
            AnimatedSprite bar = new AnimatedSprite(new Group(), WidgetFactory.loadTexture(CallBreakGame.assetRoot + "rect.png"),
                    100, 100, 200, 50);
            // With no offset yet, it draws nothing.
            assertEquals(0, bar.drawWidth, 0.001);
            bar.setOffset(50, 0);
            // act applies the offset: an offset of 50 draws 50, and 400 is capped at 200.
            bar.act(0);
            assertEquals(50, bar.drawWidth, 0.001);
            bar.setOffset(400, 0);
            bar.act(0);
            assertEquals(200, bar.drawWidth, 0.001);
        });
    }
}
