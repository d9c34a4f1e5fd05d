/*
 * Runs one table of a four-seat trick-taking card game on a 720 by 1280 stage: it deals 52 cards,
 * collects bids, plays thirteen tricks and scores rounds. Control passes through chained scene2d
 * actions. show calls startRound, whose deal ends in nextBid, which hands off to nextTurn; each
 * playCard lands, and every fourth landing leads to resolveTrick and showWinner, which calls
 * nextTurn again or, after thirteen tricks, showRoundEnd. Seat 3 is the human, served by the bid
 * dialog and the hand listener. State is shared through static fields here and in CallBreakGame,
 * such as players, playedCards, currentSeat and leaderSeat.
 */
package app.bidding;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.ArrayList;

import app.game.CallBreakGame;
import app.widget.CardActor;
import app.widget.CardLayout;
import app.widget.CardPicker;
import app.widget.Deck;
import app.widget.TrickPile;
import app.widget.WidgetFactory;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputAdapter;
import input.InputMultiplexer;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * Acts both as the libGDX Screen and as a key listener; show registers it ahead of the stage in an
 * input multiplexer.
 */
public class GameScreen extends InputAdapter implements Screen {

	public Stage stage;
	public AssetManager assets;
	/**
	 * tableGroup holds the table chrome and labels and stays untouchable until bidding ends.
	 * handGroup holds every dealt card actor. playArea holds the cards of the trick being played
	 * and is moved and scaled as one unit when a trick is won.
	 */
	Group tableGroup, handGroup, playArea;
	/**
	 * Lives on CallBreakGame.overlayStage rather than stage, and render draws the overlay stage
	 * before the main stage, so this backdrop ends up behind the table.
	 */
	private Group backdropGroup;

	/**
	 * Scratch position written by setPilePosition and read right after it while dealing; being
	 * static, it is shared by every instance.
	 */
	public static Vector2 pilePos = new Vector2();
	/**
	 * Card back that flies in from the leader's side before each deal. It is created once in show
	 * and detached, re-added by startRound, and removed again when the last card is dealt.
	 */
	private Image roundCard;
	private Label infoLabel, turnLabel, statusLabel, roundLabel;
	private Label[] playerLabels;
	/**
	 * This array is indexed by seat 0 to 3. The trick, bid and deal code also uses a card's seat
	 * field as an index into it.
	 */
	public static TrickPile[] players;
	/**
	 * Counts cards that have finished their throw animation in the current trick; the fourth
	 * landing resets it to 0 and starts trick resolution.
	 */
	private int throwCounter;
	/**
	 * Holds the cards the human may legally play this turn. It is also the list from which bots
	 * take their follow card, after pickBestCard fills it.
	 */
	public static ArrayList<CardActor> playedCards;
	/**
	 * These groups exist only while their dialog is open. Null means closed, which showMenu,
	 * showBidDialog and showRoundEnd check so that a second copy is not opened.
	 */
	Group winGroup, menuGroup;
	private Group bidGroup;
	float winPosX, winPosY;
	/**
	 * seatOrder lists seats upward from the leader (leader 2 gives 2, 3, 0, 1) and fixes the
	 * column order of the score sheet. bidOrder lists seats downward from the leader (leader 2
	 * gives 2, 1, 0, 3) and is the order in which nextBid asks for bids.
	 */
	int[] seatOrder, bidOrder;
	/**
	 * paused stops actions from advancing in render; inputLocked keeps the back key from opening
	 * the menu while a dialog or the deal is in progress.
	 */
	boolean paused, inputLocked;
	/**
	 * Records the lead style nextTurn picked for the last bot lead: 0, 1 or 2.
	 */
	int randomChoice;
	/**
	 * bidTurn indexes bidOrder and runs from 0 to 4; dealtCount counts cards dealt this round;
	 * bidCount is computeBids' running total.
	 */
	int bidTurn, dealtCount, bidCount;
	private Vector2 roundStartPos = new Vector2();
	/**
	 * Card actors built for a deal but not yet handed to a seat; the deal action takes cards from
	 * the front until the list is empty.
	 */
	private ArrayList<CardActor> pendingCards = new ArrayList<CardActor>();
	/**
	 * Seat that receives the next dealt card; starting at -1 makes the first increment give seat
	 * 0.
	 */
	byte pileIndex = -1;
	/**
	 * Per-card offsets inside a dealt pile: horizontal for odd seats, vertical for even seats.
	 * Both start at 0 and are set when the first card reaches a seat of that parity.
	 */
	float pileStepX = 0, pileStepY = 0;
	private Vector2 labelPos = new Vector2(), throwPos = new Vector2();
	/**
	 * Tricks completed in the current round, from 0 to 13.
	 */
	public int handsPlayed;
	/**
	 * Lets addHandListener run at most once per instance, so one card tap is not handled by
	 * stacked listeners.
	 */
	public boolean listenersAdded;
	/**
	 * The GameScreen built most recently, set in the constructor.
	 */
	public static GameScreen instance;
	Vector2 turnLabelPos = new Vector2();

	/**
	 * Adds the table, trick and hand groups to stage in that order, so cards in handGroup draw
	 * above the trick and the table. The trick group is sized to the whole 720 by 1280 world with
	 * its origin at the centre, so it scales about the middle. Players and widgets are created
	 * later, in show.
	 */
	public GameScreen(Stage stage, AssetManager assets) {
		this.stage = stage;
		this.assets = assets;
		instance = this;
		tableGroup = new Group();
		tableGroup.setTouchable(Touchable.disabled);
		this.stage.addActor(tableGroup);
		playArea = new Group();
		playArea.setPosition(0, 0); playArea.setSize(720, 1280);
		playArea.setTouchable(Touchable.disabled);
		playArea.setOrigin(playArea.getWidth() / 2, playArea.getHeight() / 2);
		this.stage.addActor(playArea);
		handGroup = new Group();
		this.stage.addActor(handGroup);
		backdropGroup = new Group();
		CallBreakGame.overlayStage.addActor(backdropGroup);
		// playedCards is static, so each new screen replaces the list that earlier screens shared.
		playedCards = new ArrayList<CardActor>();
	}

	/**
	 * Stores in pilePos where the dealt pile of seat i sits; a value outside 0 to 3 leaves pilePos
	 * unchanged. startRound takes x from here for even seats and y from here for odd seats, and
	 * computes the other coordinate.
	 */
	public static void setPilePosition(byte i) {
		if (i == 0) {
			pilePos.x = 7.2f;
			pilePos.y = 768f;
		} else if (i == 1) {
			pilePos.x = 7.2f;
			pilePos.y = 998.39996f;
		} else if (i == 2) {
			pilePos.x = 604.8f;
			pilePos.y = 768f;
		} else if (i == 3) {
			pilePos.x = 7.2f;
			pilePos.y = 160f;
		}
	}

	@Override
	public void hide() {
		resetGame();
		inputLocked = false;
		dispose();
	}

	@Override
	public void render(float delta) {
		// clear the color buffer
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// While paused, actions on both stages stop advancing, but the last frame is still drawn
		// each time.
		if (!paused) { CallBreakGame.overlayStage.act(); stage.act(); }
		CallBreakGame.overlayStage.draw(); stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// After the viewport update, the camera is put back on 360, 640, the middle of the 720 by
		// 1280 world that all layout in this class uses.
		stage.getViewport().update(width, height);
		stage.getCamera().position.x = 360;
		stage.getCamera().position.y = 640;
		stage.getCamera().update();
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		paused = false;
	}

	/**
	 * Empties and detaches every group that exists, skipping those still null. The dialog fields
	 * keep their references afterwards.
	 */
	public void dispose() {
		if (tableGroup != null) { tableGroup.clear(); tableGroup.remove(); }
		if (handGroup != null) { handGroup.clear(); handGroup.remove(); }
		if (playArea != null) { playArea.clear(); playArea.remove(); }
		if (menuGroup != null) { menuGroup.clear(); menuGroup.remove(); }
		if (bidGroup != null) { bidGroup.clear(); bidGroup.remove(); }
		if (winGroup != null) { winGroup.clear(); winGroup.remove(); }
		if (backdropGroup != null) { backdropGroup.clear(); backdropGroup.remove(); }
	}

	@Override
	public boolean keyDown(int keycode) {
		// back key or escape opens the leave dialog
		if ((keycode == Keys.BACK || keycode == Keys.ESCAPE) && menuGroup == null && !inputLocked) showMenu();
		return false;
	}

	/**
	 * Moves card from the current seat's hand into the trick and animates it to that seat's throw
	 * spot. The card is removed from players[currentSeat].cards, not from the list of its own seat
	 * field, so callers must pass a card held by the current seat. When the animation ends, the
	 * turn advances with nextTurn(true), or on the fourth card the trick is resolved.
	 */
	public void playCard(final CardActor card) {
		// Cards of seats 0 and 2 start from beside the screen, at x -360 or 1080 and at their
		// current height, so they slide in from that side.
		if (card.seat == 0) card.setPosition(-360, card.getY());
		else if (card.seat == 2) card.setPosition(1080, card.getY());

		// Spreads the four cards around the centre 360, 640 using card width w and height h. Seat
		// 0 lands at x 360 - w and seat 2 at x 360, side by side. Seats 1 and 3 sit half a card
		// left of centre, half a card above and below the middle.
		if (CallBreakGame.currentSeat == 0) {
			throwPos.set(360 - CallBreakGame.cardWidth,
					640 - (CallBreakGame.cardHeight * 0));
		} else if (CallBreakGame.currentSeat == 1) {
			throwPos.set(360 - (CallBreakGame.cardWidth * .5f), 640
					+ CallBreakGame.cardHeight * 0.5f);
		} else if (CallBreakGame.currentSeat == 2) {
			throwPos.set(360 + CallBreakGame.cardWidth * 0,
					640 - (CallBreakGame.cardHeight * 0));
		} else if (CallBreakGame.currentSeat == 3) {
			throwPos.set(360 - (CallBreakGame.cardWidth * 0.5f),
					640 - CallBreakGame.cardHeight * 0.5f);
		}
		// The card leaves its hand list and its old parent before it joins playArea, since a
		// scene2d actor has only one parent.
		players[CallBreakGame.currentSeat].cards.remove(card); card.remove();
		playArea.addActor(card); card.setScale(1);
		// For a bot, the card's drawable is refreshed as it is played and the rest of the bot's
		// hand is laid out again from that card. The human hand is laid out with layoutHand over
		// 0.25 s.
		if (!isHumanSeat(CallBreakGame.currentSeat)) {
			card.refreshDrawable();
			CardLayout.layoutFrom(players[CallBreakGame.currentSeat].cards, card, .2f);
		} else CardLayout.layoutHand(players[CallBreakGame.currentSeat], 0.25f, false);
		if (!CallBreakGame.soundOn && throwCounter == 0) CallBreakGame.cardSound.play();

		// Even seats turn the card to -90 degrees while it moves. Seat 3's card travels in 0.25 s
		// and the others in 0.5 s.
		card.addAction(Actions.sequence(
				Actions.parallel(
						Actions.rotateTo(CallBreakGame.currentSeat % 2 == 0 ? -90f : 0, 0.125f),
						Actions.moveTo(throwPos.x, throwPos.y, ((card.seat == 3) ? .25f : .5f), Interpolation.pow2Out)),
				Actions.run(new Runnable() {
			public void run() {
				throwCounter++;
				System.out.println(" throw card counter --->  " + throwCounter);
				// The count goes up on landings, not on plays, so the trick is judged only after
				// the fourth card has arrived. The 0.1 s delay lets a frame show all four cards
				// first.
				if (throwCounter == 4) {
					turnLabel.setVisible(false);
					throwCounter = 0;
					infoLabel.setText("");
					infoLabel.addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(
							new Runnable() {
								public void run() {
									resolveTrick();
								} })));
				} else nextTurn(true);
			}
		})));
	}

	/**
	 * Gives the trick to one seat, adds one to that seat's count, makes it the current seat and
	 * starts showWinner. CardPicker.best is the candidate kept by CardPicker. The first two
	 * branches accept it when every card in playArea shares a suit, or when countLeadSuit finds at
	 * least one card. Otherwise the winner is found by a fresh scan of playArea.
	 */
	public void resolveTrick() {
		System.out.println("checking for win max card value " + CardPicker.best);

		if (CardPicker.isAllSameSuit(playArea) && CardPicker.best != null) {
			players[CardPicker.best.seat].count += 1; players[CardPicker.best.seat].refreshCount();
			CallBreakGame.currentSeat = CardPicker.best.seat;
			showWinner(CardPicker.best.seat);
		} else if (!CardPicker.isAllSameSuit(playArea) && CardPicker.countLeadSuit(playArea) > 0) {
			players[CardPicker.best.seat].count += 1; players[CardPicker.best.seat].refreshCount();
			CallBreakGame.currentSeat = CardPicker.best.seat;
			showWinner(CardPicker.best.seat);
		} else if (!CardPicker.isAllSameSuit(playArea) && CardPicker.countLeadSuit(playArea) == 0) {
			// The scan starts from the first card played and keeps the highest value among cards
			// whose owner kind matches that card's. Example: if matching cards with values 5, 9
			// and 3 were played in that order, best moves from the 5 to the 9.
			CardPicker.best = (CardActor) playArea.getChildren().get(0);
			for (int i = 0; i < playArea.getChildren().size; i++) {
				CardActor c = (CardActor) playArea.getChildren().get(i);
				if (c.owner.kind == CardPicker.best.owner.kind && CardPicker.best.value < c.value)
					CardPicker.best = c;
			}
			players[CardPicker.best.seat].count += 1; players[CardPicker.best.seat].refreshCount();
			CallBreakGame.currentSeat = CardPicker.best.seat;
			showWinner(CardPicker.best.seat);
		}
	}

	/**
	 * Passes the turn to the next seat. Seats run downward, 3 to 2 to 1 to 0 and then back to 3.
	 * When advance is false, the currentSeat seat plays again, which is used for a new
	 * lead.
	 */
	public void nextTurn(boolean advance) {
		// Clears any stale bid prompt. The turn label is created lazily on the first turn.
		if (statusLabel != null) statusLabel.setText("");
		if (turnLabel == null) turnLabel = WidgetFactory.addLabel(tableGroup, " ", CallBreakGame.font2Small, Color.YELLOW,
				576, 1088, 72, true, Touchable.disabled, false, 2);
		infoLabel.setText("");
		// Seats count down. Example: with advance true, currentSeat 0 becomes -1 and then wraps to
		// 3.
		if (advance) CallBreakGame.currentSeat--;
		if (CallBreakGame.currentSeat < 0) CallBreakGame.currentSeat = 3;
		turnLabel.setVisible(true);
		turnLabel.clearActions();
		turnLabel.addAction(Actions.fadeIn(0));
		setTurnLabelPosition(CallBreakGame.currentSeat);
		turnLabel.setPosition(turnLabelPos.x, turnLabelPos.y);
		turnLabel.setText(isHumanSeat(CallBreakGame.currentSeat) ? "Your turn" : "Bot " + (CallBreakGame.currentSeat + 1) + " Turn");
		// The label blinks with 0.25 s fades until the next call clears its actions.
		turnLabel.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.25f), Actions.fadeIn(0.25f))));
		handGroup.setTouchable(Touchable.disabled);
		// i1 is shared by whichever of the two loops below runs, and starts at 0 for it.
		int i1 = 0;
		// Every hand is made untouchable first; only seat 3's legal cards are enabled again below.
		for (int i = 0; i < 4; i++) CardLayout.setHandTouchable(players[i], Touchable.disabled);
		if (CallBreakGame.currentSeat == 3) {
			handGroup.setTouchable(Touchable.enabled);
			playedCards.clear();
			// With one card left, the human has no choice: the card is played at once and the hand
			// stays untouchable.
			if (players[CallBreakGame.currentSeat].cards.size() == 1) {
				System.out.println(" only single card remains");
				handGroup.setTouchable(Touchable.disabled);
				for (int i = 0; i < players[CallBreakGame.currentSeat].cards.size(); i++)
					playedCards.add(players[3].cards.get(i));
				playCard(playedCards.get(0));
			} else if (playArea.getChildren().size == 0) {
				for (; i1 < players[CallBreakGame.currentSeat].cards.size(); i1++) {
					playedCards.add(players[CallBreakGame.currentSeat].cards.get(i1));
					playedCards.get(i1).setTouchable(Touchable.enabled);
				}
			} else {
				// only cards that may follow the trick stay enabled, the rest are dimmed
				CardPicker.pickBestCard(players[CallBreakGame.currentSeat], playArea);
				for (int i = 0; i < playedCards.size(); i++) playedCards.get(i).setTouchable(Touchable.enabled);
				// Cards that pickBestCard did not choose are greyed; the hand listener turns them
				// white again once a card is played. currentSeat is 3 in this branch, so
				// players[3] and players[currentSeat] are the same hand.
				for (; i1 < players[3].cards.size(); i1++) {
					if (!playedCards.contains(players[CallBreakGame.currentSeat].cards.get(i1)))
						players[CallBreakGame.currentSeat].cards.get(i1).setColor(Color.DARK_GRAY);
				}
			}
			if (!listenersAdded) {
				listenersAdded = true;
				addHandListener();
			}
		} else if (playArea.getChildren().size == 0) {
			throwCounter = 0;
			int choice = CallBreakGame.random.nextInt(3);
			randomChoice = choice;
			CardActor card;
			// Choice 0 takes the first card of the first non-empty suit list, checked in the order
			// clubs, hearts, diamonds, then spades. Choice 1 takes the last card of that same
			// list. Choice 2 takes any card of the hand.
			if (choice == 0) {
				card = (players[CallBreakGame.currentSeat].clubCards.size() > 0 ? players[CallBreakGame.currentSeat].clubCards
						: players[CallBreakGame.currentSeat].heartCards.size() > 0 ? players[CallBreakGame.currentSeat].heartCards
						: players[CallBreakGame.currentSeat].diamondCards.size() > 0 ? players[CallBreakGame.currentSeat].diamondCards
						: players[CallBreakGame.currentSeat].spadeCards).get(0);
			} else if (choice == 1) {
				ArrayList<CardActor> suitCards;
				if (players[CallBreakGame.currentSeat].clubCards.size() > 0)
					suitCards = players[CallBreakGame.currentSeat].clubCards;
				else if (players[CallBreakGame.currentSeat].heartCards.size() > 0)
					suitCards = players[CallBreakGame.currentSeat].heartCards;
				else if (players[CallBreakGame.currentSeat].diamondCards.size() > 0)
					suitCards = players[CallBreakGame.currentSeat].diamondCards;
				else
					suitCards = players[CallBreakGame.currentSeat].spadeCards;
				card = suitCards.get(suitCards.size() - 1);
			} else {
				card = players[CallBreakGame.currentSeat].cards.get(
						CallBreakGame.random.nextInt(players[CallBreakGame.currentSeat].cards.size()));
			}
			playCard(card);
		} else {
			// A bot following a trick plays the last entry of the legal cards that pickBestCard
			// collects.
			CardPicker.pickBestCard(players[CallBreakGame.currentSeat], playArea);
			playCard(playedCards.get(playedCards.size() - 1));
		}
	}

	/**
	 * Starts the deal for a round led by turn. The round card slides from setStartPosition's spot
	 * to the centre. When it arrives, 52 card actors are built from Deck.buildDeal and a repeating
	 * action hands one card to a seat every 0.05 s. After the last card, hands are sorted and laid
	 * out, bidOrder is built and bidding begins with nextBid. Counts and cards are not reset here,
	 * so the replay paths call resetGame first.
	 */
	public void startRound(final int turn) {

		dealtCount = 0;
		tableGroup.addActor(roundCard);
		if (roundLabel != null) roundLabel.setText(" Round ".toUpperCase() + (CallBreakGame.roundIndex + 1));
		// This first position is overwritten at once by the spot from setStartPosition.
		roundCard.setPosition(720f - CallBreakGame.cardWidth / 2,
				640 - (CallBreakGame.cardHeight / 2));
		setStartPosition(turn);
		roundCard.setPosition(roundStartPos.x, roundStartPos.y);
		roundCard
				.addAction(Actions.sequence(Actions.delay(0.1f), Actions.moveTo(
						(720f / 2) - (CallBreakGame.cardWidth / 2), (640)
								- (CallBreakGame.cardHeight / 2), .57f, Interpolation.pow2Out), Actions
						.run(new Runnable() {

							public void run()
							{
								ArrayList<Integer> deal = Deck.buildDeal();
								System.out.println(" deal size " + deal.size());
								// The TrickPile argument is chosen by the deal value divided by
								// 13, and the value argument is the deal value plus one. Example:
								// a deal value of 27 gives players[2] and 28.
								for (int i = 0, len = 52; i < len; i++)
								{
									CardActor c = new CardActor(WidgetFactory.loadTextureFrom(
											CallBreakGame.assetRoot + CallBreakGame.cardBackName + ".png", assets),
											handGroup, players[deal.get(i) / 13],
											deal.get(i) + 1, players[i / 13].bid,
											roundCard.getX(), roundCard.getY(),
											CallBreakGame.cardWidth, CallBreakGame.cardHeight, Touchable.disabled,
											-1);
									pendingCards.add(c);

								}
								pileIndex = -1;
								// The repeat count is read once here, so there are 52 steps, each
								// followed by 0.05 s.
								tableGroup.addAction(Actions.repeat(pendingCards.size(), Actions.sequence(Actions.run(new Runnable()
								{
									public void run()
									{ if (pendingCards.size() > 0) {
											// deal round-robin to the four seats
											if (pileIndex >= 3)
												pileIndex = -1;
											pileIndex++;
											if (pileIndex % 2 != 0)
												pileStepX = 55.384617f;
											else
												pileStepY = 24.615385f;

											// During the deal, bid counts the cards this seat has
											// received, so bid - 1 is the new card's slot in its
											// pile. Example: seat 1's third card has bid 3 and
											// slides to x 55.384617 * 2, about 110.8, at
											// pilePos.y. Seat 0's third card goes to pilePos.x and
											// y 699.19995 - 24.615385 * 2, about 649.97.
											players[pileIndex].bid += 1;
											final CardActor card = pendingCards.get(0);
											// The seat field set here is what playCard,
											// resolveTrick and showWinner read later. The card
											// moves into handGroup and into that seat's pile.
											card.seat = pileIndex; pendingCards.remove(card); card.remove();
											handGroup.addActor(card); players[pileIndex].addCard(card);
											setPilePosition(pileIndex);
											// Every card but the last only slides into place. The
											// last one also removes the round card and chains the
											// setup that follows the deal.
											if (pendingCards.size() > 0)
												card.addAction(Actions.sequence(
														Actions.moveTo(pileIndex % 2 != 0 ? pileStepX * (players[pileIndex].bid - 1)
																: pilePos.x,
														pileIndex % 2 == 0 ? 699.19995f - (pileStepY * (players[pileIndex].bid - 1))
														: pilePos.y, 0.05f, Interpolation.pow2Out
																	)));
											else {
												roundCard.remove();
												card.addAction(Actions
														.sequence(
																Actions.moveTo(
																		pileIndex % 2 != 0 ? pileStepX
																				* (players[pileIndex].bid - 1)
																				: pilePos.x,
																		pileIndex % 2 == 0 ? 699.19995f
																				- pileStepY
																				* (players[pileIndex].bid - 1)
																				: pilePos.y,
																		0.05f, Interpolation.pow2Out),
																Actions.delay(.25f),
																Actions.run(new Runnable() {

																	public void run() {
																		// Only the last loop step, i == 3, schedules work,
																		// so the setup below runs once, 0.4 s later.
																		for (int i = 0, len = 4; i < len; i++) {
																			if (i == len - 1) {
																				handGroup
																						.addAction(Actions
																								.sequence(
																										Actions.delay(.4f),
																										Actions.run(new Runnable() {
																											public void run() {
																												for (int i = 0, len = 4; i < len; i++) {
																													// Each hand is sorted, moved into handGroup for seat
																													// i and split into suit lists; computeBids and the
																													// bot lead in nextTurn read those lists.
																													CardLayout.sortHand(players[i].cards);
																													CardLayout.transferToGroup(handGroup, players[i].cards, i);
																													CardLayout.groupBySuit(players[i]);
																												}
																												for (int i = 0, len = 4; i < len; i++) {
																													// The human hand is laid out with layoutHand; each
																													// bot hand is laid out from its first card.
																													if (isHumanSeat(i))
																														CardLayout.layoutHand(players[i],
																															0f, true);
																													else
																														CardLayout.layoutFrom(
																															players[i].cards,
																															players[i].cards.get(0), 0f);
																												}

																												// bidOrder runs downward from the leader, the same
																												// direction turns take. Example: leader 0 gives 0,
																												// 3, 2, 1.
																												int leader = CallBreakGame.leaderSeat;
																												for (int i = 0; i < 4; i++) {
																													bidOrder[i] = leader;
																													leader -= 1;
																													if (leader < 0) leader = 3;
																												}
																												bidTurn = 0; nextBid();
																											}
																										})));
																			}
																		}
																	}
																})));
											}

											dealtCount++;
										}
									}
								}), Actions.delay(.05f))));
							}

						})));

	}

	/**
	 * Asks the seat at bidOrder[bidTurn] for a bid, then advances bidTurn. A bot bids at once
	 * through computeBids and the next call is scheduled 1.5 s later; the human's bid dialog makes
	 * that call itself. When a bot gives the fourth bid, play starts here with nextTurn(false);
	 * when the human does, showBidDialog starts play. A call made with bidTurn already at 4 only
	 * re-adds the status label.
	 */
	public void nextBid() {

		if (statusLabel == null) statusLabel = WidgetFactory.addLabel(handGroup, "", CallBreakGame.font2Small, Color.YELLOW,
				720 * .8f, 1280 * .85f, 6 * 12f, true, Touchable.disabled, false, 2);
		else {
			// Removing and re-adding the label puts it last in handGroup, so it draws above the
			// dealt cards.
			statusLabel.remove(); handGroup.addActor(statusLabel);
		}
		if (bidTurn < 4) {
			if (bidOrder[bidTurn] == 3) {
				statusLabel.setText("Your Bid"); statusLabel.setVisible(true);
				statusLabel.setPosition(720 * .45f, 307.19998f);
				// reveal is true when the human bids last, in which case the dialog starts play
				// instead of asking for another bid.
				showBidDialog(bidTurn == 3);
			} else {
				statusLabel.setVisible(true); statusLabel.setText("Bidding");
				if (bidOrder[bidTurn] == 0) statusLabel.setPosition(720 * .05f, 704f);
				else if (bidOrder[bidTurn] == 1) statusLabel.setPosition(720 * .45f, 896f);
				else if (bidOrder[bidTurn] == 2) statusLabel.setPosition(720 * .85f, 704f);
				computeBids(players[bidOrder[bidTurn]]);
				// Rebuilds the bot seat's display on handGroup with its count as the text.
				players[bidOrder[bidTurn]].build(handGroup, "" + players[bidOrder[bidTurn]].count, Color.WHITE, CallBreakGame.font2Small, assets);
				if (bidTurn >= 3) {
					inputLocked = false;
					tableGroup.setTouchable((Touchable.enabled)); System.out.println(" bidding work finished now ready for touch ");
					nextTurn(false);
				}
				// This is scheduled even after the fourth bid; by then bidTurn is 4, so the
				// delayed call adds nothing more.
				tableGroup.addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() { public void run() {
					nextBid(); }
				})));
			}
			// Incremented right after the scheduling, so the delayed or dialog-triggered call sees
			// the next bidder.
			bidTurn++;
		}
	}

	/**
	 * Empties the table for a new round or for leaving. Clearing actions on the three groups
	 * cancels a deal or a scheduled nextBid that is still pending. Each seat's bid, total and
	 * count go to 0, its card actors are detached and reset is called, and the trick and the card
	 * lists are emptied. CallBreakGame.scoreTable and roundIndex are left as they are.
	 */
	public void resetGame() {
		handsPlayed = 0;
		throwCounter = 0;
		tableGroup.clearActions();
		handGroup.clearActions();
		playArea.clearActions();
		for (int i = 0, len = players.length; i < len; i++)
		{
			if (players[i] != null) {
				players[i].bid = 0;
				players[i].total = 0;
				players[i].count = 0;

				for (int i1 = 0, len1 = players[i].cards.size(); i1 < len1; i1++)
					players[i].cards.get(i1).remove();
				players[i].reset();
			}
		}
		if (turnLabel != null)
		{
			turnLabel.setText(""); turnLabel.clearActions();
		}
		playArea.clear(); playedCards.clear(); pendingCards.clear();
	}

	/**
	 * Linear scan for a card whose value equals rank; an empty list gives false.
	 */
	public boolean hasRank(int rank, ArrayList<CardActor> cardsin) {
		for (int i = 0, len = cardsin.size(); i < len; i++) {
			if (cardsin.get(i).value == rank)
				return true;
		}
		return false;
	}

	/**
	 * Opens the leave dialog once and does nothing while it exists. It locks input, disables the
	 * hand and the table, and covers the view with a touchable overlay. It then adds three named
	 * buttons: "yes" leaves for MenuScreen, the sound button switches between "son" and "soff",
	 * and "not" closes the dialog and enables input again.
	 */
	public void showMenu() {
		if (menuGroup == null) {
			menuGroup = new Group(); stage.addActor(menuGroup);
			inputLocked = true; handGroup.setTouchable(Touchable.disabled); tableGroup.setTouchable(Touchable.disabled);
			// The overlay starts one scaled world size below and left of the origin and spans
			// twice the world in each direction, so it reaches past every edge.
			final Actor overlay = WidgetFactory.addNamedImage(menuGroup,
					CallBreakGame.assetRoot + "transparent.png", -720 * CallBreakGame.timeScale,
					-1280 * CallBreakGame.timeScale, 720 * (CallBreakGame.timeScale * 2), CallBreakGame.timeScale * 2 * 1280,
					1, true, Touchable.enabled, null, assets);
			WidgetFactory.addNamedImage(menuGroup,
					CallBreakGame.assetRoot + "dialog.jpg",
					36, 524.8f, 324 * 2, 144 * 2, 1, true, Touchable.disabled, null, assets);
			WidgetFactory.addLabel(menuGroup, "Leave Current Progress ?", CallBreakGame.font2Medium, Color.WHITE,
					720 * .45f, 1280 * .58f, 6 * 12f, true, Touchable.disabled, false, 1);
			String[] keys = {"Yes", "Sound", "Not"};
			for (int i = 0, len = 3; i < len; i++) {
				// Buttons sit 216 apart starting at x 72, so at 72, 288 and 504. The sound button
				// is named after what a tap will do: "soff" while sound is on, "son" while it is
				// off.
				final Actor btn = WidgetFactory.addNamedImage(menuGroup,
						CallBreakGame.assetRoot + "button.png",
						18 * 4 + i * 216.00002f, 588.8f, 36 * 4, 18 * 4, 1, true, Touchable.enabled,
						(i == 1) ? (CallBreakGame.soundOn ? "soff" : "son") : keys[i], assets);
				// The caption container is kept as the button's user object, so a press animates
				// the caption along with the button.
				btn.setUserObject((WidgetFactory.addWrappedLabel(menuGroup, keys[i], CallBreakGame.workshopCaption, Color.WHITE,
						btn.getX() + btn.getWidth() * .38f,
						btn.getY() + btn.getHeight() * 0.85f,
						36, btn.isVisible(), Touchable.disabled, false, 2)));
				if (i == 1 && CallBreakGame.soundOn) {
					btn.setColor(Color.DARK_GRAY);
					((Container<Label>) btn.getUserObject()).getActor().setColor(Color.DARK_GRAY);
				}
			}

			menuGroup.addListener(new InputListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}

				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					// Only the first pointer counts, and the hit test uses menuGroup coordinates.
					// Unnamed actors such as the overlay and the captions are ignored.
					if (pointer == 0) { final Actor hit = menuGroup.hit(x, y, true);
						// The dialog stays untouchable during the 0.2 s press animation. The sound
						// branches enable its children again afterwards; the other branches close
						// it or switch screens.
						if (hit != null && hit.getName() != null) { menuGroup.setTouchable(Touchable.disabled);
							inputLocked = true;
							Container<Label> l = ((Container<Label>) hit.getUserObject());
							if (l != null) { l.addAction(Actions.sequence(
									Actions.scaleTo(.982f, .982f, .1f),
									Actions.scaleTo(1f, 1f, .1f)
								));
							}
							hit.addAction(Actions.sequence(
									Actions.scaleTo(.982f, .982f, .1f),
									Actions.scaleTo(1f, 1f, .1f),
									Actions.run(new Runnable() {
										public void run() { if ("retry".equalsIgnoreCase(hit.getName())) {
												overlay.setVisible(false);

												CallBreakGame.overlayStage.addAction(Actions.sequence(Actions.fadeOut(.25f), Actions.fadeIn(.25f)));
												stage.addAction(Actions.sequence(Actions.fadeOut(.25f), Actions.run(new Runnable() {
													public void run() {

														if (menuGroup != null) {
															menuGroup.clear(); menuGroup.remove(); menuGroup = null; inputLocked = false; }
														resetGame(); startRound(CallBreakGame.leaderSeat);

													}}), Actions.fadeIn(.25f)));

											} else if ("son".equalsIgnoreCase(hit.getName())) {
												CallBreakGame.soundOn = true;
												hit.setName("soff"); hit.setColor(Color.DARK_GRAY);
												((Container<Label>) hit.getUserObject()).getActor().setColor(Color.DARK_GRAY);
												menuGroup.setTouchable(Touchable.childrenOnly);
											} else if ("soff".equalsIgnoreCase(hit.getName())) {
												CallBreakGame.soundOn = false;
												hit.setName("son"); hit.setColor(Color.WHITE);
												((Container<Label>) hit.getUserObject()).getActor().setColor(Color.WHITE);
												menuGroup.setTouchable(Touchable.childrenOnly);
											} else if ("not".equalsIgnoreCase(hit.getName())) {
												overlay.setVisible(false);
												if (menuGroup != null) {
													menuGroup.clear();
													menuGroup.remove(); menuGroup = null;
												}
												inputLocked = false;
												tableGroup.setTouchable(Touchable.enabled);
												handGroup.setTouchable(Touchable.enabled);

											} else if ("yes".equalsIgnoreCase(hit.getName())) {
												overlay.setVisible(false);
												CallBreakGame.overlayStage.addAction(Actions.sequence(Actions.fadeOut(.25f), Actions.fadeIn(.25f)));
												// After the fade-out, the screen switches to a new
												// MenuScreen that reuses the same stage and assets.
												stage.addAction(Actions.sequence(Actions.fadeOut(.25f), Actions.run(new Runnable() {
													public void run() { CallBreakGame.instance.setScreen(new MenuScreen(stage, assets)); }}), Actions.fadeIn(.25f)));
											}
										}})));
						}
					}
				}
			});
		}

	}

	/**
	 * Slides the human's bid picker in from the left with choices 1 to 9, and ignores calls while
	 * one is open. A tap stores the chosen number in players[3].total and slides the dialog out
	 * and removes it. It then starts play or asks the next bidder, depending on reveal. Input
	 * stays locked from the moment the dialog opens.
	 */
	public void showBidDialog(final boolean reveal) {
		if (bidGroup == null) {
			inputLocked = true;
			bidGroup = new Group(); stage.addActor(bidGroup);
			bidGroup.setPosition(-720 * CallBreakGame.timeScale, 0);
			bidGroup.setTouchable(Touchable.childrenOnly);
			final Actor bg = WidgetFactory.addNamedImage(bidGroup, CallBreakGame.assetRoot + "trans.png", -720 * CallBreakGame.timeScale, -1280 * CallBreakGame.timeScale
					, CallBreakGame.timeScale * 2 * 720, CallBreakGame.timeScale * 2 * 1280, 1.0f, false, Touchable.disabled, null, assets);
			WidgetFactory.addNamedImage(bidGroup,
					CallBreakGame.assetRoot + "dialog.jpg",
					18 * 2, 192 * 2, 324 * 2, 252 * 2, 1f, true, Touchable.disabled, null, assets);
			WidgetFactory.addLabel(bidGroup, "Choose Your Bid ", CallBreakGame.font2Large, Color.WHITE,
					72 * 4.6f, 640 * 1.27f, 12f * 6, true, Touchable.disabled, false, 2);
			// Bids 1 to 8 form two rows of four, each named by its number yi * 4 + xi + 1.
			// Example: row 1, column 2 is "7", at x 108 + 2 * 138.6 = 385.2 and y 652.8 - 108 =
			// 544.8.
			for (int yi = 0; yi < 2; yi++) {
				for (int xi = 0; xi < 4; xi++) {
					Actor cell = WidgetFactory.addNamedImage(bidGroup
							, CallBreakGame.assetRoot + "transparent.png",
							108.00001f + xi * 138.59999f, 640 * 1.02f - yi * 108.00001f, 48 * 1.8f, 48 * 1.8f, 1f, true, Touchable.enabled, "" + ((yi * 4) + xi + 1), assets);
					WidgetFactory.addLabel(bidGroup, "" + ((yi * 4) + xi + 1), CallBreakGame.font2Large, Color.WHITE,
							(cell.getX() + cell.getWidth() * .05f), cell.getY() + cell.getHeight() * .5f, 72, true, Touchable.disabled, false, 2);
				}
			}
			// 9 sits alone in a third row.
			final Actor nineCell = WidgetFactory.addNamedImage(bidGroup
					, CallBreakGame.assetRoot + "transparent.png",
					316.8f, 436.8f, 48 * 1.8f, 48 * 1.8f, 1f, true, Touchable.enabled, "9", assets);
			WidgetFactory.addLabel(bidGroup, "9", CallBreakGame.font2Large, Color.WHITE,
					(nineCell.getX() + nineCell.getWidth() * .05f), nineCell.getY() + nineCell.getHeight() * .5f, 72, true, Touchable.disabled, false, 2);

			final Actor tick = WidgetFactory.addNamedImage(bidGroup
					, CallBreakGame.assetRoot + "tick.png",
					129.6f, 460.80002f, 24 * 1.8f, 20 * 1.8f, 1f, true, Touchable.disabled, null, assets);

			bidGroup.addAction(Actions.sequence(Actions.moveTo(0.0f, 0.0f, 0.65f, Interpolation.swingOut), Actions.run(new Runnable() {
				public void run() {
					bg.setVisible(true);
					// The listener is added only after the slide-in ends, so taps made during the
					// animation are not handled.
					bidGroup.addListener(new InputListener() {
						public boolean touchDown(InputEvent event, float x, float y,
								int pointer, int button) {
							return true;
						}

						public void touchUp(InputEvent event, float x, float y,
								int pointer, int button) {
							if (pointer == 0) {
								final Actor hit = bidGroup.hit(x, y, true);
								if (hit != null && hit.getName() != null) {
									// The group becomes untouchable on the first named hit, so
									// each dialog takes one bid.
									bidGroup.setTouchable(Touchable.disabled);
									if (!CallBreakGame.soundOn)
										CallBreakGame.touchSound.play();
									tick.setPosition(hit.getX() + hit.getWidth() * .25f, hit.getY());
									hit.addAction(Actions.sequence(
											Actions.scaleTo(1.1f, 1.1f, .1f),
											Actions.scaleTo(1f, 1f, .1f),
											Actions.run(new Runnable() {
												public void run() {
													System.out.println(" bidding group is ready for touch ");
													bg.setVisible(false);
													bidGroup.addAction(Actions.sequence(Actions.moveTo(720 * CallBreakGame.timeScale, 0.0f,
															0.65f, Interpolation.pow2Out), Actions.run(new Runnable() {
														public void run() {
															if (bidGroup != null) {
																bidGroup.clear();
																bidGroup.remove();
																bidGroup = null;
															}
															// The tapped cell's name is parsed as the bid, so
															// every named actor in this group carries a number
															// as its name.
															players[3].total = Integer.parseInt(hit.getName());
															players[3].build(handGroup, "" + players[3].count, Color.WHITE, CallBreakGame.font2Small, assets);
															if (reveal) {
																tableGroup.setTouchable((Touchable.enabled));
																nextTurn(false); inputLocked = false;
															} else nextBid();
														}
													}))); }})));
								}
							}
						}
					});
				}
			})));
		}
	}

	/**
	 * Estimates a bot's bid from its four suit lists and stores it in player.total. In each suit,
	 * rank 13 adds 1; 13 together with 12 adds 2 more, or 12 alone adds 1. Then 11 with 10 or 9
	 * adds 1, or else 10 with 9 or 8 adds 1. Example: a suit holding 13, 12, 10 and 8 scores 1 + 2
	 * + 1 = 4. The result is clamped to 1..5, so 0 becomes 1 and 7 becomes 5.
	 */
	public void computeBids(TrickPile player) {
		bidCount = 0;
		System.out.println(" checking for player " + player.kind);
		for (int i1 = 0; i1 < 4; i1++) {
			System.out.println();
			ArrayList<CardActor> allcards;
			if (i1 == 0) {
				allcards = player.spadeCards;
			} else if (i1 == 1) {
				allcards = player.heartCards;
			} else if (i1 == 2) {
				allcards = player.clubCards;
			} else {
				allcards = player.diamondCards;
			}

			if (hasRank(13, allcards))
				bidCount += 1;
			if (hasRank(13, allcards)
				&& hasRank(12, allcards))
				bidCount += 2;
			else if (hasRank(12, allcards))
				bidCount += 1;
			if (hasRank(11, allcards)
				&& (hasRank(10, allcards) || hasRank(9, allcards)))
				bidCount += 1;
			else if (hasRank(10, allcards)
				&& (hasRank(9, allcards) || hasRank(8, allcards)))
				bidCount += 1;
		}
		System.out.println(" total bidding " + bidCount + "  for  " + player.kind);
		// a bid is kept between 1 and 5
		if (bidCount == 0) bidCount = 1;
		else if (bidCount > 5) bidCount = 5;
		player.total = bidCount;
	}

	/**
	 * Writes seat i's label position into labelPos, which show passes to each TrickPile it builds;
	 * an index outside 0 to 3 leaves labelPos unchanged.
	 */
	public void setLabelPosition(byte i) {
		if (i == 0) {
			labelPos.x = 7.2f;
			labelPos.y = 640f;
		} else if (i == 1) {
			labelPos.x = 233.99998f;
			labelPos.y = 934.4f;
		} else if (i == 2) {
			labelPos.x = 604.8f;
			labelPos.y = 640f;
		} else if (i == 3) {
			labelPos.x = 324f;
			labelPos.y = 153.59999f;
		}
	}

	@Override
	public void show() {

		inputLocked = true; tableGroup.setTouchable((Touchable.disabled));
		if (CallBreakGame.instance.host != null) CallBreakGame.instance.host.setBanner(false, true);
		final Actor bg = WidgetFactory.addNamedImage(backdropGroup, CallBreakGame.assetRoot + CallBreakGame.backgroundName + ".jpg", 0, 0, 720, 1280, 1f, true, Touchable.disabled, null, assets);
		bg.setColor(Color.GRAY);
		WidgetFactory.addNamedImage(tableGroup,
				CallBreakGame.assetRoot + "panel.jpg", 0, 1174.4f, 720,
				102.399994f, 1f, true, Touchable.disabled, null, assets);

		WidgetFactory.addNamedImage(tableGroup,
				CallBreakGame.assetRoot + "winner.png",
				720 * .85f, 1184f, 72, 72, 1, true, Touchable.enabled, "cup", assets);
		roundCard = WidgetFactory.addNamedImage(tableGroup,
				CallBreakGame.assetRoot + CallBreakGame.cardBackName + ".png", 720 * .45f, 640 * .8f,
				CallBreakGame.cardWidth, CallBreakGame.cardHeight, 1f, true, Touchable.disabled, null, assets);
		roundCard.remove();
		// players is static, so each show replaces the piles any earlier screen used.
		players = new TrickPile[4]; seatOrder = new int[4]; bidOrder = new int[4];
		for (byte i = 0, len = (byte) players.length; i < len; i++)
		{
			setLabelPosition(i);
			TrickPile seat = new TrickPile(i,
					i == 0 ? "spade" : i == 1 ? "heart" :
						i == 2 ? "club" : "diamond", labelPos.x, labelPos.y, (i == 3) ? "You" : "P" + (i + 1));
			players[i] = seat;
		}
		playerLabels = new Label[4];
		for (int i = 0, len = playerLabels.length; i < len; i++) {
			setLabelPosition((byte) i);
			playerLabels[i] = WidgetFactory.addLabel(tableGroup, ((i == 3) ? "You" : "P" + (i + 1)), CallBreakGame.font2Small, Color.WHITE,
					720 * ((i == 0) ? .025f : (i == 1) ? .45f : ((i == 2) ? .875f : .45f)), 1280 * ((i == 0) ? .67f : (i == 1) ? .73f : ((i == 2) ? .67f : .26f)), 72f,
					true, Touchable.disabled, false, 2);
		}

		roundLabel = WidgetFactory.addLabel(tableGroup, "", CallBreakGame.font2Small, Color.WHITE,
				352.80002f, 1254.4f,
				14.4f, true, Touchable.disabled, false, 2);
		roundLabel.addAction(Actions.alpha(.35f));
		infoLabel = WidgetFactory.addLabel(tableGroup, " ", CallBreakGame.font2Large, Color.WHITE,
				720 * .8f, 1280 * .85f, 72f,
				true, Touchable.disabled, false, 2);

		// leaderSeat and currentSeat both start at the random leader, so that seat bids first and
		// plays first.
		CallBreakGame.leaderSeat = CallBreakGame.random.nextInt(4); CallBreakGame.currentSeat = CallBreakGame.leaderSeat;
		startRound(CallBreakGame.leaderSeat);
		// seatOrder runs upward from the leader. Filling it after startRound is enough, because
		// the deal plays out over later frames and seatOrder is first read by showRoundEnd.
		int order = CallBreakGame.leaderSeat;
		for (int i = 0, len = 4; i < len; i++) {
			seatOrder[i] = order;
			order += 1;
			if (order > 3) order = 0;
		}
		// This screen comes first in the multiplexer, so keyDown sees back and escape before the
		// stage does.
		Gdx.input.setInputProcessor(new InputMultiplexer(this, this.stage));
		// Catching the back key delivers the Android back key to keyDown rather than letting the
		// system handle it.
		Gdx.input.setCatchBackKey(true);

		final Actor btn = WidgetFactory.addNamedImage(tableGroup,
				CallBreakGame.assetRoot + "button.png",
				7.2f, 1203.2f, 50 * 1.8f, 32 * 1.8f, 1, true, Touchable.enabled, "back", assets);
		btn.setUserObject((WidgetFactory.addWrappedLabel(tableGroup, "Back", CallBreakGame.workshopTiny, Color.WHITE,
				btn.getX() + btn.getWidth() * .33f,
				btn.getY() + btn.getHeight() * 0.75f,
				36, btn.isVisible(), Touchable.disabled, false, 2)));
		// Handles the named table actors: "back" opens the menu and "cup" opens the score sheet
		// showing the bids, while "retry", "son" and "soff" are matched as well. The table is
		// untouchable during the press animation and is enabled again when it ends, whatever the
		// name.
		tableGroup.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer == 0) {
					final Actor hit = tableGroup.hit(x, y,
							true);
					if (hit != null && hit.getName() != null) {
						if (!CallBreakGame.soundOn)
							CallBreakGame.touchSound.play();
						tableGroup.setTouchable(Touchable.disabled);
						Container<Label> l = ((Container<Label>) hit.getUserObject());
						if (l != null) { l.addAction(Actions.sequence(
								Actions.scaleTo(1.02f, 1.02f, .1f),
								Actions.scaleTo(1f, 1f, .1f)
							));
						}
						hit.addAction(Actions.sequence(
								Actions.scaleTo(1.02f, 1.02f, .1f),
								Actions.scaleTo(1f, 1f, .1f),
								Actions.run(new Runnable() {
									public void run() { if ("retry".equalsIgnoreCase(hit.getName())) {
											CallBreakGame.overlayStage.addAction(Actions.sequence(Actions.fadeOut(.25f), Actions.fadeIn(.25f)));
											stage.addAction(Actions.sequence(Actions.fadeOut(.25f), Actions.run(new Runnable() {
												public void run() {
													resetGame(); startRound(CallBreakGame.leaderSeat);
												}
											}), Actions.fadeIn(.25f)));
										}
										else if ("back".equals(hit.getName())) showMenu();
										else if ("cup".equals(hit.getName())) showRoundEnd(false);
										else if ("son".equals(hit.getName())) {
											CallBreakGame.soundOn = true;
											hit.setName("soff");
											((Image) hit).setDrawable(new SpriteDrawable(new Sprite(WidgetFactory.loadTexture(CallBreakGame.assetRoot + hit.getName() + ".png"))));

										} else if ("soff".equals(hit.getName())) {
											CallBreakGame.soundOn = false;
											hit.setName("son");
											((Image) hit).setDrawable(new SpriteDrawable(new Sprite(WidgetFactory.loadTexture(CallBreakGame.assetRoot + hit.getName() + ".png"))));

										}
										tableGroup.setTouchable(Touchable.enabled);
									}})));
					}
				}
			}
		});

	}

	/**
	 * Sends the trick toward the winning seat's side while shrinking it to nothing in about 0.6 s,
	 * then clears playArea and restores its position and scale. The winner becomes leaderSeat,
	 * each seat's suit lists are rebuilt, CardPicker.best is cleared for the next trick, and
	 * handsPlayed goes up by one. The thirteenth trick opens the round-end sheet; any other trick
	 * leads to nextTurn(false), so the winner leads.
	 */
	public void showWinner(final int winningHand) {
		// the trick slides towards the seat that won it
		if (winningHand == 0) {
			// These are offsets of the whole group: -18 * 28 = -504 moves it left and 18 * 40 =
			// 720 moves it right, with y 640 - 1280 * 0.5 = 0. Seat 1 moves it up by 512 and seat
			// 3 down by 384.
			winPosX = -18 * 28;
			winPosY = 640 - ((playArea.getHeight() * .5f));
		} else if (winningHand == 1) {
			winPosX = -0; winPosY = 512;
		} else if (winningHand == 2) {
			winPosX = 18 * 40; winPosY = 640 - ((playArea.getHeight() * .5f));
		} else if (winningHand == 3) {
			winPosX = 0; winPosY = -384;
		}
		System.out.println("winning hand address " + winningHand);

		if (!CallBreakGame.soundOn)
			CallBreakGame.selectSound.play();

		playArea.addAction(Actions.sequence(
				Actions.parallel(
						Actions.moveTo(winPosX, winPosY, .6f, Interpolation.pow2Out),
						Actions.scaleTo(0, 0, .55f, Interpolation.pow2Out)),
				Actions.run(new Runnable() {
					public void run() {
						playArea.clear();
						playArea.setPosition(0, 0);
						playArea.setScale(1);
						for (int i = 0, len = 4; i < len; i++) {
							CardLayout.groupBySuit(players[i]);
						}
						CardPicker.best = null;
						CallBreakGame.leaderSeat = winningHand;
						throwCounter = 0;

						handsPlayed += 1;
						if (handsPlayed >= 13) {
							System.out.println(" game has been finished " + handsPlayed);
							showRoundEnd(true);
						} else nextTurn(false);
					}
				})));
	}

	/**
	 * Slides the score sheet down from above the screen; while one is open, further calls do
	 * nothing. With reveal true, it scores the finished round into row roundIndex of scoreTable,
	 * advances roundIndex, lists every played round with totals and the leader, and offers Home
	 * plus Next Round or Replay. With reveal false, it writes the current bids into the open row
	 * as an extra "BID" row. A close button is shown in both cases.
	 */
	public void showRoundEnd(final boolean reveal) {
		if (winGroup == null) {
			winGroup = new Group();
			inputLocked = true;
			stage.addActor(winGroup);
			winGroup.setPosition(0, 1280 * CallBreakGame.timeScale); tableGroup.setTouchable(Touchable.disabled);
			if (reveal) {
				if (!CallBreakGame.soundOn)
					CallBreakGame.winSound.play();
				// made bid scores ten per trick, missed bid loses the same, extra tricks add one each
				for (int i = 0, len = 4; i < len; i++) {
					// Worked scores: a bid of 3 with 3 tricks gives 30, with 2 tricks gives -30,
					// and with 5 tricks gives 30 + 2 = 32.
					if ((players[seatOrder[i]].count) == (players[seatOrder[i]].total)) {
						CallBreakGame.scoreTable[CallBreakGame.roundIndex][seatOrder[i]] = (players[seatOrder[i]].total * 10);
					}
					else if ((players[seatOrder[i]].count) < (players[seatOrder[i]].total))
						CallBreakGame.scoreTable[CallBreakGame.roundIndex][seatOrder[i]] = (-players[seatOrder[i]].total * 10);
					else CallBreakGame.scoreTable[CallBreakGame.roundIndex][seatOrder[i]] =
							(players[seatOrder[i]].total * 10) + ((players[seatOrder[i]].count) - (players[seatOrder[i]].total));
				}
				CallBreakGame.roundIndex++;
			} else {
				// In preview, the bids fill the open row; a later reveal overwrites that row with
				// the real score.
				for (int i = 0, len = 4; i < len; i++) CallBreakGame.scoreTable[CallBreakGame.roundIndex][seatOrder[i]] = players[seatOrder[i]].total;
			}

			final Actor c = WidgetFactory.addNamedImage(winGroup, CallBreakGame.assetRoot + "trans.png", -720 * CallBreakGame.timeScale, -1280 * CallBreakGame.timeScale, 720 * (CallBreakGame.timeScale * 2), CallBreakGame.timeScale * 2 * 1280
					, 1, false, Touchable.enabled, null, assets);
			WidgetFactory.addNamedImage(winGroup,
					CallBreakGame.assetRoot + "panel.jpg", 18, 243.2f, 342 * 2, 864.00006f, 1, true, Touchable.disabled, null, assets);
			WidgetFactory.addLabel(winGroup, "R", CallBreakGame.font2Medium, Color.WHITE, 6 * 3.6f, 640 * 1.5f, 12f * 6, true, Touchable.disabled, false, 2);
			WidgetFactory.addNamedImage(winGroup, CallBreakGame.assetRoot + "rect.png", 115.2f, 499.19998f, 3.6f, 439.2f, 1, true, Touchable.disabled, null, assets);
			WidgetFactory.addNamedImage(winGroup, CallBreakGame.assetRoot + "rect.png", 21.6f, 499.19995f, 676.8f, 3.6f, 1, true, Touchable.disabled, null, assets);
			// size adds one row in preview, so the bid row is drawn below the finished rounds.
			int size = (!reveal) ? 1 : 0;
			for (int i = 0, len = 4; i < len; i++) WidgetFactory.addLabel(winGroup, ((seatOrder[i] == 3) ? "YOU" : "P" + (seatOrder[i] + 1)), CallBreakGame.font2Medium, Color.WHITE,
					72 * 1.85f + i * 72 * 2f, 640 * 1.5f, 12f * 6, true, Touchable.disabled, false, 2);
			WidgetFactory.addNamedImage(winGroup, CallBreakGame.assetRoot + "rect.png", 6 * 3.6f, 640 * 1.46f, 676.8f, 3.6f, 1, true, Touchable.disabled, null, assets);
			final Actor closeBtn = WidgetFactory.addNamedImage(winGroup,
					CallBreakGame.assetRoot + "button.png",
					633.6f, 1062.4f, 72, 64.8f, 1, true, Touchable.enabled, "close", assets);
			closeBtn.setUserObject((WidgetFactory.addWrappedLabel(winGroup, "X", CallBreakGame.workshopSmall, Color.WHITE,
					closeBtn.getX() + closeBtn.getWidth() * .28f,
					closeBtn.getY() + closeBtn.getHeight() * 0.965f,
					36, closeBtn.isVisible(), Touchable.disabled, false, 2)));
			// the score view also shows the current bids as an extra row
			for (int y = 0; y < size + CallBreakGame.roundIndex; y++) {
				// Rows step down 57.6 from 870.4, and only finished rounds get a round number
				// label.
				if (y < CallBreakGame.roundIndex) WidgetFactory.addLabel(winGroup, "0" + (y + 1), CallBreakGame.font2Medium, Color.WHITE,
						6 * 3.6f, 870.4f - (y * 57.6f), 12f * 6, true, Touchable.disabled, false, 2);
				for (int i = 0, len = 4; i < len; i++) WidgetFactory.addLabel(winGroup, "" + CallBreakGame.scoreTable[y][seatOrder[i]],
						CallBreakGame.font2Medium, Color.WHITE, 72 * 1.85f + i * 72 * 2f,
						870.4f - (y * 57.6f), 12f * 6, true, Touchable.disabled, false, 0);
			}
			if (reveal && CallBreakGame.roundIndex >= 1) {
				WidgetFactory.addLabel(winGroup, "Total", CallBreakGame.font2Small, Color.GREEN, 6 * 4.8f, 640 * .7f, 72f, true, Touchable.disabled, false, 0);
				// maxTotal starts at 0, so a column gets the cup only with a total above 0, and a
				// tie goes to the earlier column. If no total is positive, the first column keeps
				// it.
				int maxIndex = 0; float maxTotal = 0;
				for (int i = 0, len = 4; i < len; i++) {
					int total = 0;
					for (int ii = 0, leng = CallBreakGame.roundIndex; ii < leng; ii++) total += CallBreakGame.scoreTable[ii][seatOrder[i]];
					if (maxTotal < total) {
						maxTotal = total;
						maxIndex = i;
					}
					WidgetFactory.addLabel(winGroup,
							"" + total,
							CallBreakGame.font2Medium, Color.YELLOW, 72 * 1.85f + i * 72 * 2f, 640 * .68f, 12f * 6, true, Touchable.disabled, false, 0);

				}
				WidgetFactory.addNamedImage(winGroup, CallBreakGame.assetRoot + "winner.png", 72 * 1.85f + maxIndex * 72 * 2f, 640 * 1.54f, 72, 72, 1, true, Touchable.disabled, null, assets);
				System.out.println("index which is leading  " + maxIndex + "  " + seatOrder[maxIndex] + " " + players[seatOrder[maxIndex]]);
				String leaderName;
				if (seatOrder != null && maxIndex >= 0 && maxIndex < seatOrder.length && players != null && seatOrder[maxIndex] < players.length)
					leaderName = players[seatOrder[maxIndex]].name;
				else
					leaderName = null;
				// After five rounds the leader is announced as the winner; before that as leading,
				// with "you" getting its own wording.
				if (CallBreakGame.roundIndex >= 5 && leaderName != null)
				{
					WidgetFactory.addLabel(winGroup, (leaderName + "  WIN  THE  GAME").toUpperCase(), CallBreakGame.font2Small, Color.YELLOW,
							352.80002f, 1088f, 14.4f,
							true, Touchable.disabled, false, 0).addAction(Actions.forever(Actions.sequence(Actions.fadeIn(.3f), Actions.fadeOut(.3f))));
				}
				else if (leaderName != null)
				{
					WidgetFactory.addLabel(winGroup, (("you".equalsIgnoreCase(leaderName) ? "You  are  " : leaderName + "  is  ") + " Leading").toUpperCase(), CallBreakGame.font2Small, Color.WHITE,
							352.80002f, 1088f, 14.4f, true, Touchable.disabled, false, 0).addAction(Actions.forever(Actions.sequence(Actions.fadeIn(.3f), Actions.fadeOut(.3f))));
				}

			} else if (!reveal)
			{
				WidgetFactory.addLabel(winGroup, "BID", CallBreakGame.font2Small, Color.GREEN, 6 * 3.6f, 867.2f - ((CallBreakGame.roundIndex + 0) * 57.6f), 12f * 6, true, Touchable.disabled, false, 0);
			}

			if (reveal)
			{
				// The second button is named "retry" whatever its caption, so Next Round and
				// Replay both go through the retry branch.
				final String[] keys = {"Home", ((CallBreakGame.roundIndex >= 5) ? "Replay" : "Next Round")};
				for (int i = 0, len = 2; i < len; i++) {
					final Actor btn = WidgetFactory.addNamedImage(winGroup,
							CallBreakGame.assetRoot + "button.png",
							18 * 3.6f + i * 36 * 10f, 640 * .42f, 230.4f, 86.4f, 1, true, Touchable.enabled, (i == 1) ? "retry" : keys[i], assets);
					btn.setUserObject((WidgetFactory.addWrappedLabel(winGroup, keys[i], CallBreakGame.workshopLarge, Color.WHITE,
							btn.getX() + btn.getWidth() * .421f,
							btn.getY() + btn.getHeight() * 0.7f,
							36, btn.isVisible(), Touchable.disabled, false, 2)));
				}
			}
			// Once five rounds are scored, the table and the round counter are cleared right after
			// the sheet is drawn, so the sheet still shows them. seatOrder is rebuilt from the
			// current leader for the next game.
			if (CallBreakGame.roundIndex >= 5) {
				CallBreakGame.roundIndex = 0;
				for (int i = 0; i < CallBreakGame.scoreTable.length; i++)
					for (int i1 = 0; i1 < CallBreakGame.scoreTable[i].length; i1++)
						CallBreakGame.scoreTable[i][i1] = 0;
				int order = CallBreakGame.leaderSeat;
				for (int i = 0, len = 4; i < len; i++) {
					seatOrder[i] = order;
					order += 1;
					if (order > 3) order = 0;
				}
			}

			winGroup.addAction(Actions.sequence(Actions.sequence(Actions.moveTo(0.0f, 0.0f, 0.5f, Interpolation.swingOut), Actions.run(new Runnable() {
				public void run() { if (c != null)
						c.setVisible(true);
					// With reveal and a host present, the interstitial appears when nextInt(3)
					// returns 1, about one call in three.
					if (reveal && CallBreakGame.instance.host != null && CallBreakGame.random != null)
						if (CallBreakGame.random.nextInt(3) == 1) {
							CallBreakGame.instance.host.showInterstitial();
						}
					winGroup.addListener(new InputListener() {
						public boolean touchDown(InputEvent event, float x, float y,
								int pointer, int button) {
							return true;
						}

						public void touchUp(InputEvent event, float x, float y,
								int pointer, int button) {
							if (pointer == 0) {
								final Actor hit = winGroup.hit(x, y, true);
								if (hit != null && hit.getName() != null) {
									winGroup.setTouchable(Touchable.disabled);
									if (!CallBreakGame.soundOn)
										CallBreakGame.touchSound.play();
									Container<Label> l = ((Container<Label>) hit.getUserObject());
									if (l != null) { l.addAction(Actions.sequence(
											Actions.scaleTo(.95f, .95f, .1f),
											Actions.scaleTo(1f, 1f, .1f)
										));
									}
									hit.addAction(Actions.sequence(
											Actions.scaleTo(.95f, .95f, .1f),
											Actions.scaleTo(1f, 1f, .1f),
											Actions.run(new Runnable() {
												// "retry" and a revealed "close" both reset and deal
												// a new round led by leaderSeat, the seat that won
												// the last trick; "home" returns to MenuScreen.
												public void run() { if ("retry".equalsIgnoreCase(hit.getName())) {
														CallBreakGame.overlayStage.addAction(Actions.sequence(Actions.fadeOut(.25f), Actions.fadeIn(.25f)));
														stage.addAction(Actions.sequence(Actions.fadeOut(.25f), Actions.run(new Runnable() {
															public void run() {
																if (winGroup != null) { winGroup.clear(); winGroup.remove(); winGroup = null; }
																resetGame();
																// currentSeat is set to the leader here because
																// startRound does not change it, and the last bid
																// later calls nextTurn(false) from this seat.
																CallBreakGame.currentSeat = CallBreakGame.leaderSeat;
																startRound(CallBreakGame.leaderSeat);
															}
														}), Actions.fadeIn(.25f)));
													} else if ("home".equalsIgnoreCase(hit.getName())) {
														CallBreakGame.overlayStage.addAction(Actions.sequence(Actions.fadeOut(.25f), Actions.fadeIn(.25f)));
														stage.addAction(Actions.sequence(Actions.fadeOut(.25f), Actions.run(new Runnable() {
															public void run() {
																if (winGroup != null) { winGroup.clear(); winGroup.remove(); winGroup = null; }
																CallBreakGame.instance.setScreen(new MenuScreen(stage, assets)); }}), Actions.fadeIn(.25f)));
													} else if ((!reveal) && "close".equalsIgnoreCase(hit.getName())) {
														// showWinner's call to showRoundEnd(true) returned
														// at once while this preview was open, because
														// winGroup was set, so the call is repeated here
														// after winGroup is cleared.
														if (winGroup != null) { winGroup.clear(); winGroup.remove(); winGroup = null; }
														tableGroup.setTouchable(Touchable.enabled);
														inputLocked = false;
														// The last trick was taken while this sheet was open.
														if (handsPlayed >= 13) showRoundEnd(true);

													} else if ((reveal) && "close".equalsIgnoreCase(hit.getName())) {
														CallBreakGame.overlayStage.addAction(Actions.sequence(Actions.fadeOut(.25f), Actions.fadeIn(.25f)));
														stage.addAction(Actions.sequence(Actions.fadeOut(.25f), Actions.run(new Runnable() {
															public void run() {
																if (winGroup != null) { winGroup.clear(); winGroup.remove(); winGroup = null; }
																resetGame();
																CallBreakGame.currentSeat = CallBreakGame.leaderSeat;
																startRound(CallBreakGame.leaderSeat);
															}}), Actions.fadeIn(.25f)));
													}
												}
											})));
								}
							}
						}
					});
				}
			}))));
		}
	}

	/**
	 * Places the round card near the edge of the given seat: left of seat 0, above seat 1, right
	 * of seat 2 and low for seat 3. Any other value keeps the previous position.
	 */
	public void setStartPosition(int seat) {
		if (seat == 0)
			roundStartPos.set(0 - CallBreakGame.cardWidth,
					640 + (CallBreakGame.cardHeight / 2));
		else if (seat == 1)
			roundStartPos.set(360
					- (CallBreakGame.cardWidth / 2), 1248
					+ CallBreakGame.cardHeight);
		else if (seat == 2)
			roundStartPos.set(712.8f
					+ (CallBreakGame.cardWidth / 2), 640
					+ (CallBreakGame.cardHeight / 2));
		else if (seat == 3)
			roundStartPos.set(360
					- (CallBreakGame.cardWidth / 2), 128 - (CallBreakGame.cardHeight * 0.5f));
	}

	/**
	 * Where the blinking turn label sits for each seat; seat 3's height is the card height plus
	 * 153.6.
	 */
	public void setTurnLabelPosition(int seat) {
		if (seat == 0)
			turnLabelPos.set(54.000004f, 928f);
		else if (seat == 1)
			turnLabelPos.set(338.4f, 947.2f);
		else if (seat == 2)
			turnLabelPos.set(594f, 928f);
		else if (seat == 3)
			turnLabelPos.set(338.4f, CallBreakGame.cardHeight + 153.59999f);
	}

	/**
	 * Seat 3 is the human; nextTurn, nextBid and showBidDialog also test seat 3 directly.
	 */
	public boolean isHumanSeat(int i) {
		return i == 3;
	}

	/**
	 * Lets the human play a card from handGroup. The press is taken on touchDown, and returning
	 * true keeps the touch for this listener. handGroup goes untouchable at once, so a second tap
	 * cannot play a second card. After a 0.2 s bounce the greyed cards turn white and playCard
	 * runs; the hand becomes touchable again on the human's next turn in nextTurn. Only a
	 * CardActor hit counts, and a hit test with touchable true finds only enabled cards.
	 */
	public void addHandListener() {
		handGroup.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer == 0) {
					Actor hit = handGroup.hit(x, y, true);
					if (hit != null && hit instanceof CardActor) {
						handGroup.setTouchable(Touchable.disabled);
						final CardActor card = (CardActor) hit;
						hit.addAction(Actions.sequence(
								Actions.scaleTo(1.2f, 1.2f, .1f),
								Actions.scaleTo(1f, 1f, .1f),
								Actions.run(new Runnable() {
									public void run() {
										System.out.println(" touch down for user turn  on " + String.valueOf(card));
										for (int i = 0; i < players[CallBreakGame.currentSeat].cards.size(); i++) {
											if (!playedCards.contains(players[CallBreakGame.currentSeat].cards.get(i)))
												players[CallBreakGame.currentSeat].cards.get(i).setColor(Color.WHITE);
										}
										playCard(card);
									}
								})));
					}
				}
				return true;
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
			}
		});
	}

}
