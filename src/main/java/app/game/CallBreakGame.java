package app.game;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Random;

import app.bidding.MenuScreen;
import app.widget.WidgetFactory;
import audio.SoundEffect;
import graphics.GameCamera;
import input.AppServices;
import input.BaseScreen;
import input.q_2;
import x0.d_2;

/**
 * Application entry that owns the stages, fonts, sounds and saved settings shared as statics
 * across screens.
 */
public class CallBreakGame extends BaseScreen {

    public AdController host;
    public static boolean soundOn, musicOn;
    public static float cardWidth, cardHeight;

    public static Random random;
    public String prefsName = "callbreak";
    public final d_2 assets = new d_2();

    public static CallBreakGame instance;
    public static Stage overlayStage;
    public Stage stage;
    public GameCamera camera;
    /**
     * Static state lives for the whole process, so it carries over between screens and is reset
     * only where set here.
     */
    public static float timeScale = 2F;

    public static int trumpSetting = 3;
    public static int cardsDealt;
    public static int trickIndex;
    public static int roundIndex;

    // Score table (7 rows × 4 columns)
    public static int[][] scoreTable;
    public static String cardBackName, backgroundName;
    public static String assetRoot = "callbreak/";   // Asset root path

    public static BitmapFont font2Large, font2XLarge, font2Tiny, font2Medium, font2Small, font2Mini;
    public static BitmapFont workshopLarge, workshopMedium, workshopCaption, workshopSmall, workshopTiny;


    // Audio assets
    public static SoundEffect touchSound, selectSound, cardSound, winSound;

    public CallBreakGame(AdController external) {
        host = external;
    }

    @Override
    public void resume() {
        super.resume();
        loadSettings();
    }

    @Override
    public void pause() {
        super.pause();
        saveSettings();
    }

    @Override
    public void resize(int arg0, int arg1) {
        stage.getViewport().p(arg0, arg1);
        // Keeps the camera centred on half of the 720 × 1280 layout after each resize.
        stage.getCamera().a.c = 360;
        stage.getCamera().a.d = 640;
        stage.getCamera().c();
    }

    @Override
    public void dispose() {
        super.dispose();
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

        // Dispose stages
        stage.clear();
        stage.dispose();

        overlayStage.clear();
        overlayStage.dispose();

        // Dispose assets
        assets.j();
        assets.dispose();
    }

    @Override
    public void create() {
        // Set first so code run later in create() can reach this object through instance.
        instance = this;
        random = new Random();

        // Load saved settings
        loadSettings();

        // Default background
        backgroundName = "bg1";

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
        touchSound = AppServices.audio.d(AppServices.files.b("sound/touch.ogg"));
        selectSound = AppServices.audio.d(AppServices.files.b("sound/select.mp3"));
        cardSound = AppServices.audio.d(AppServices.files.b("sound/cardlow.mp3"));
        winSound = AppServices.audio.d(AppServices.files.b("sound/win.mp3"));

        // Initialize main stage with viewport for 720×1280
        stage = new Stage(new y1.a_2(720, 1280));
        stage.getViewport().p(720, 1280);
        stage.getCamera().c();

        // Initialize overlay stage
        overlayStage = new Stage();
        camera = new GameCamera(720, 1280);
        // Centres the overlay camera on the 720 × 1280 area, at 360, 640.
        camera.a.l(camera.j / 2, camera.k / 2, 0);
        camera.c();
        overlayStage.getViewport().k(camera);

        // Start with menu screen
        setScreen(new MenuScreen(stage, assets));
    }


    @Override
    public void render() {
        super.render();
    }
    /**
     * Loads game settings from the preferences store
     */
    public void loadSettings() {
        q_2 prefs = AppServices.app.i(prefsName);

        // With no store, the previous static values stay in place.
        if (prefs != null) {
            soundOn = prefs.b("sound", false);
            musicOn = prefs.b("music", false);
            trumpSetting = prefs.d("trump", 0);
            backgroundName = prefs.e("bg", "bg1");
            cardBackName = prefs.e("cardback", "back0");
        }
    }

    /**
     * Saves game settings to the preferences store
     */
    public void saveSettings() {
        q_2 prefs = AppServices.app.i(prefsName);

        prefs.a("bg", backgroundName);
        prefs.a("cardback", cardBackName);
        prefs.c("trump", trumpSetting);
        prefs.f("sound", soundOn);
        prefs.f("music", musicOn);

        prefs.flush();
    }
}
