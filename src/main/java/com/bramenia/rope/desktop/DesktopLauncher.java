/*
 * Opens an 800 by 480 window at 60 frames per second and runs RopeGame with the logging Statistics
 * and RateActivity implementations.
 */
package com.bramenia.rope.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.bramenia.rope.RopeGame;

/**
 * Starts the game in a desktop window. The d-pad control needs two touches at once, which a
 * mouse cannot give, so it is not offered here.
 */
public class DesktopLauncher
{
    public static void main (String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Rope");
        config.setWindowedMode(800, 480);
        config.setForegroundFPS(60);
        // The Lwjgl3Application constructor runs the game loop and returns only after the window
        // closes.
        new Lwjgl3Application(new RopeGame(new LogStatistics(), new LogRateActivity(), false), config);
    }
}
