package app.game;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import ads.PrintingAdController;

/**
 * Starts the game in a desktop window: the 720 × 1280 layout at half size.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Call Break");
        // Exactly half of the 720 × 1280 layout, so the window keeps its portrait 9:16 shape.
        config.setWindowedMode(360, 640);
        new Lwjgl3Application(new CallBreakGame(new PrintingAdController()), config);
    }
}
