/*
 * Boots and owns the game's shared state as a libGDX Game: create() reads stored settings, fills
 * any missing background, sizes the cards, zeroes the score table, builds fonts and sounds, sets
 * up a stretched 720×1280 stage and an overlay stage, then loads every texture and opens the menu
 * screen. Most settings and resources live in static fields so screens can reach them directly or
 * through instance. pause() and dispose() write settings to the preferences store, and resume()
 * reads them back. create() must run before resize() or dispose(), since both use the stages and
 * resources it builds.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

import app.bidding.MenuScreen;
import app.widget.WidgetFactory;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;

public class CallBreakGame extends Game {

    /**
     * Supplied by the platform launcher and possibly null, which is why create() checks it before
     * calling configure.
     */
    public AdController host;
    /**
     * Read from the preference keys "sound" and "music", both defaulting to false when nothing is
     * stored.
     */
    public static boolean soundOn, musicOn;
    /**
     * Set in create(): width 150 × 0.72 = 108 and height 144.
     */
    public static float cardWidth, cardHeight;

    public static Random random;
    public String prefsName = "callbreak";
    public final AssetManager assets = new AssetManager();

    public static CallBreakGame instance;
    public static Stage overlayStage;
    public Stage stage;
    public OrthographicCamera camera;
    public static float timeScale = 2F;

    /**
     * The 3 holds only until loadSettings() runs, where a missing "trump" key yields 0 instead.
     */
    public static int trumpSetting = 3;
    public static int currentSeat;
    public static int leaderSeat;
    public static int roundIndex;

    // Score table (7 rows × 4 columns)
    public static int[][] scoreTable;
    public static String cardBackName, backgroundName;
    /**
     * Prefixed to every texture path in create(), so card 1 is queued as "callbreak/1.png".
     */
    public static String assetRoot = "callbreak/";   // Asset root path

    public static BitmapFont font2Large, font2XLarge, font2Tiny, font2Medium, font2Small, font2Mini;
    public static BitmapFont workshopLarge, workshopMedium, workshopCaption, workshopSmall, workshopTiny;


    // Audio assets
    public static Sound touchSound, selectSound, cardSound, winSound;

    /**
     * Only keeps the controller, because libGDX resources must be built later in create().
     */
    public CallBreakGame(AdController external) {
        host = external;
    }

    @Override
    public void resume() {
        super.resume();
        // pause() has already saved, so this restores the same values unless the store changed
        // meanwhile.
        loadSettings();
    }

    @Override
    public void pause() {
        super.pause();
        saveSettings();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        // The virtual world is 720×1280, and placing the camera at half of that each resize keeps
        // the whole world on screen after the viewport changes.
        stage.getCamera().position.x = 360;
        stage.getCamera().position.y = 640;
        stage.getCamera().update();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Saving first means settings persist even if a dispose call below throws.
        saveSettings();

        // Dispose audio
        selectSound.dispose();
        touchSound.dispose();
        cardSound.dispose();
        winSound.dispose();

        // Dispose fonts
        font2Large.dispose();
        font2Medium.dispose();
        font2Small.dispose();
        font2Tiny.dispose();
        font2XLarge.dispose();
        font2Mini.dispose();
        workshopLarge.dispose();
        workshopMedium.dispose();
        workshopCaption.dispose();
        workshopSmall.dispose();
        workshopTiny.dispose();

        // Dispose stages
        stage.clear();
        stage.dispose();

        overlayStage.clear();
        overlayStage.dispose();

        // Dispose assets
        assets.clear();
        assets.dispose();
    }

    @Override
    public void create() {
        // Set first, because the host check below reads instance.host.
        instance = this;
        random = new Random();

        // Load saved settings
        loadSettings();

        // Default background
        if (backgroundName == null) backgroundName = "bg1";

        if (instance.host != null) {
            instance.host.configure(false, true);
        }

        // Card dimensions
        cardWidth = (150 * 0.72f);
        cardHeight = 144f;

        // Initialize score table (7 rows × 4 columns)
        scoreTable = new int[7][4];
        for (int i = 0; i < scoreTable.length; i++) {
            for (int j = 0; j < scoreTable[i].length; j++) {
                scoreTable[i][j] = 0;
            }
        }

        // Load fonts with different scales
        font2Large = WidgetFactory.createFont("font/font2.fnt", 1.08f);
        font2XLarge = WidgetFactory.createFont("font/font2.fnt", 1.152f);
        font2Tiny = WidgetFactory.createFont("font/font2.fnt", 0.504f);
        font2Medium = WidgetFactory.createFont("font/font2.fnt", 0.864f);
        font2Small = WidgetFactory.createFont("font/font2.fnt", 0.72f);
        font2Mini = WidgetFactory.createFont("font/font2.fnt", 0.9f);

        workshopLarge = WidgetFactory.createFont("font/workshopfont.fnt", 1.08f);
        workshopMedium = WidgetFactory.createFont("font/workshopfont.fnt", 0.972f);
        workshopCaption = WidgetFactory.createFont("font/workshopfont.fnt", 0.792f);
        workshopSmall = WidgetFactory.createFont("font/workshopfont.fnt", 0.684f);
        workshopTiny = WidgetFactory.createFont("font/workshopfont.fnt", 0.576f);

        // Load audio assets
        touchSound = Gdx.audio.newSound(Gdx.files.internal("sound/touch.ogg"));
        selectSound = Gdx.audio.newSound(Gdx.files.internal("sound/select.mp3"));
        cardSound = Gdx.audio.newSound(Gdx.files.internal("sound/cardlow.mp3"));
        winSound = Gdx.audio.newSound(Gdx.files.internal("sound/win.mp3"));

        // Initialize main stage with viewport for 720×1280
        stage = new Stage(new StretchViewport(720, 1280));
        stage.getViewport().update(720, 1280);
        stage.getCamera().update();

        // Initialize overlay stage
        overlayStage = new Stage();
        camera = new OrthographicCamera(720, 1280);
        // Centring at (360, 640) puts world (0, 0) at the bottom-left of the overlay.
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
        camera.update();
        overlayStage.getViewport().setCamera(camera);

        // Queue every texture that the screens take from the manager, and wait for them
        for (String name : new String[] {"transparent.png", "trans.png", "panel.jpg", "dialog.jpg", "button.png",
                "close.png", "back0.png", "back1.png", "bg1.jpg", "bg2.jpg", "p0.png", "p1.png", "p2.png", "p3.png",
                "inside.png", "play.png", "spades.png", "title.png", "round.png", "winner.png", "tick.png", "rect.png"}) {
            // load() only queues the file, and nothing is available until finishLoading() below.
            assets.load(assetRoot + name, Texture.class);
        }
        // The 52 card faces are named 1.png through 52.png.
        for (int id = 1; id <= 52; id++) {
            assets.load(assetRoot + id + ".png", Texture.class);
        }
        // Blocks until every queued texture is loaded, so MenuScreen can fetch them at once
        // without waiting.
        assets.finishLoading();

        // Start with menu screen
        setScreen(new MenuScreen(stage, assets));
    }


    @Override
    public void render() {
        // Forwards the frame to whichever screen setScreen() last installed.
        super.render();
    }
    /**
     * Loads game settings from the preferences store
     */
    public void loadSettings() {
        Preferences prefs = Gdx.app.getPreferences(prefsName);

        // When no store is returned, every field keeps its current value.
        if (prefs != null) {
            soundOn = prefs.getBoolean("sound", false);
            musicOn = prefs.getBoolean("music", false);
            trumpSetting = prefs.getInteger("trump", 0);
            backgroundName = prefs.getString("bg", "bg1");
            cardBackName = prefs.getString("cardback", "back0");
        }
    }

    /**
     * Saves game settings to the preferences store
     */
    public void saveSettings() {
        Preferences prefs = Gdx.app.getPreferences(prefsName);

        prefs.putString("bg", backgroundName);
        prefs.putString("cardback", cardBackName);
        prefs.putInteger("trump", trumpSetting);
        prefs.putBoolean("sound", soundOn);
        prefs.putBoolean("music", musicOn);

        // Without flush() the put calls may never reach storage.
        prefs.flush();
    }
}
