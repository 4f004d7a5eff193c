/*
 * Starts the app through GameHarness and draws frames until the main menu shows or MAX_FRAMES
 * pass, noting each distinct screen on the way; the path is printed before the assertion, so it
 * shows even when the menu is never reached.
 */
package com.norreria.zombie;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norreria.core.screens.MainMenuScreen;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android would and runs it up to the main menu, printing the screens passed. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        GameHarness h = GameHarness.start();
        List<String> screens = new ArrayList<>();
        boolean menu = h.until(() -> {
            String name = h.game.getScreen() == null ? "none" : h.game.getScreen().getClass().getSimpleName();
            // Only changes are added, so a screen held for many frames appears once.
            if (screens.isEmpty() || !screens.get(screens.size() - 1).equals(name)) screens.add(name);
            return h.game.getScreen() instanceof MainMenuScreen;
        }, GameHarness.MAX_FRAMES);
        System.out.println("Screens: " + String.join(" -> ", screens));
        h.stop();
        assertTrue("Main menu not reached", menu);
    }
}
