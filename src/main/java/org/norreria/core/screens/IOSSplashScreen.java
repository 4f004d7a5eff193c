package org.norreria.core.screens;

import org.norreria.core.MainGame;

/**
 * The splash screen of the iOS build; it behaves as the Android one.
 */
public class IOSSplashScreen extends SplashScreen {

    public IOSSplashScreen(MainGame game) {
        super(game);
    }
}
