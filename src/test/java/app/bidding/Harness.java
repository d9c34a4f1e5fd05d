package app.bidding;

import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.game.AdController;
import app.game.CallBreakGame;
import app.game.DesktopLauncher;
import app.widget.CardActor;

/**
 * Runs the game as DesktopLauncher does, in its window on a thread of its own, and plays it as a
 * player does: taps and keys at screen points through Gdx.input's processor.
 */
final class Harness {

    /**
     * The game thread adds calls and the test thread reads them, so the list is synchronized.
     */
    static final List<String> hostCalls = Collections.synchronizedList(new ArrayList<>());
    static Thread loop;

    /** Starts the game with its preferences under target/home, and waits for the menu. */
    static void start() throws InterruptedException {
        // This is set before the launcher starts, so the game's preferences are read and written
        // under target/home and not the user's own home.
        System.setProperty("user.home", new File("target/home").getAbsolutePath());
        // DesktopLauncher.main only returns when the window closes, so it runs on a thread of its
        // own.
        loop = new Thread(() -> DesktopLauncher.main(new String[0]));
        loop.start();
        long end = System.currentTimeMillis() + 60_000;
        // Both checks are needed: instance is set before the first screen, and only a MenuScreen
        // means the game is ready. The wait gives up after 60 s.
        while (CallBreakGame.instance == null || !(CallBreakGame.instance.getScreen() instanceof MenuScreen)) {
            if (System.currentTimeMillis() > end) fail("the game did not start");
            Thread.sleep(50);
        }
        // Swaps in a host that records each call, on the render thread. getRateUrl gives null.
        run(() -> CallBreakGame.instance.host = new AdController() {
            public void configure(boolean a, boolean b) { hostCalls.add("configure"); }
            public void updateAds(boolean a, boolean b) { hostCalls.add("updateAds"); }
            public void setBanner(boolean a, boolean b) { hostCalls.add("setBanner"); }
            public void showInterstitial() { hostCalls.add("showInterstitial"); }
            public String getRateUrl() { hostCalls.add("getRateUrl"); return null; }
        });
    }

    /** Runs the job on the game's render thread and hands back its result. */
    static <T> T on(Callable<T> job) {
        // The FutureTask carries the result, or the job's exception, back to this thread. The wait
        // gives up after 10 s.
        FutureTask<T> task = new FutureTask<>(job);
        Gdx.app.postRunnable(task);
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Errors such as failed assertions are rethrown as they are, so JUnit reports the real
            // failure. Other exceptions become an AssertionError.
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw new AssertionError(e.getCause());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void run(Runnable job) {
        on(() -> { job.run(); return null; });
    }

    static void waitFor(String what, int seconds, Callable<Boolean> done) {
        // The 1000L keeps the product in long arithmetic.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!on(done)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            sleep(50);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static CallBreakGame game() {
        return CallBreakGame.instance;
    }

    static GameScreen table() {
        return game().getScreen() instanceof GameScreen ? (GameScreen) game().getScreen() : null;
    }

    static MenuScreen menu() {
        return game().getScreen() instanceof MenuScreen ? (MenuScreen) game().getScreen() : null;
    }

    static Actor find(String name) {
        return game().stage.getRoot().findActor(name);
    }

    /** An actor can take a tap once it and the groups that hold it are still and touchable. */
    static boolean ready(Actor actor) {
        // Any moving or untouchable group above the actor blocks the tap. A null actor gives
        // false.
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (a.hasActions() || a.getTouchable() == Touchable.disabled) return false;
        }
        return actor != null;
    }

    /** Taps the point (x, y) of the actor, at the screen point where it is drawn. */
    static void tap(Actor actor, float x, float y) {
        // Local to stage to screen coordinates; the cast to int truncates the point.
        Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) p.x, (int) p.y, 0, Buttons.LEFT);
        input.touchUp((int) p.x, (int) p.y, 0, Buttons.LEFT);
    }

    static void tap(String name) {
        // find runs again inside the job because the actor has to be looked up on the render
        // thread.
        waitFor(name + " to take a tap", 30, () -> ready(find(name)));
        run(() -> tap(find(name), find(name).getWidth() / 2, find(name).getHeight() / 2));
    }

    static void key(int keycode) {
        run(() -> Gdx.input.getInputProcessor().keyDown(keycode));
    }

    /** Back to a new menu, as the game's Home does, once no screen change is on its way. */
    static void home() {
        // A screen change still running on either stage could swap screens after the new menu is
        // set.
        waitFor("the stages to settle", 10,
                () -> !game().stage.getRoot().hasActions() && !CallBreakGame.overlayStage.getRoot().hasActions());
        run(() -> game().setScreen(new MenuScreen(game().stage, game().assets)));
        waitFor("the menu", 10, () -> ready(find("start")));
    }

    /** The human's card that can be tapped now, or null when it isn't the human's turn. */
    static CardActor playable() {
        GameScreen s = table();
        // Seat 3 is the human's seat.
        if (s == null || CallBreakGame.currentSeat != 3 || !ready(s.handGroup)) return null;
        for (CardActor c : GameScreen.players[3].cards) {
            if (c.isTouchable() && !c.hasActions()) return c;
        }
        return null;
    }

    /** Taps a card on its left edge, which the next card in the hand does not cover. */
    static void tapCard(CardActor card) {
        tap(card, 20, card.getHeight() / 2);
    }

    /** Bids 1 and plays the human's first playable card at each turn, until done. */
    static void playUntil(String what, int seconds, Callable<Boolean> done) {
        // On each pass this taps the bid button "1" if it is ready, else plays a card, and then
        // waits 100 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!on(done)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            run(() -> {
                if (ready(find("1"))) tap(find("1"), 40, 40);
                else if (playable() != null) tapCard(playable());
            });
            sleep(100);
        }
    }
}
