/*
 * Robolectric tests of the mode-select screen: buying and selecting players with coins, keeping
 * the chosen control mode, and starting the game. open sets the coin balance to an exact amount,
 * spending the surplus or purchasing the shortfall, and then taps play from the main menu, so each
 * test starts from a known balance. Lookups go by actor name through the harness, and inWindow
 * narrows a lookup to one popup window.
 */
package org.norreria.core.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norreria.zombie.GameHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norreria.core.system.BalanceManager;
import org.norreria.core.system.DatabaseGame;
import org.norreria.core.system.InternalConfig.CONTROL_OPTIONS;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModeSelectScreenTest {
    private GameHarness h;

    @Before
    public void setUp() {
        h = GameHarness.start();
        h.waitScreen(MainMenuScreen.class);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private void open(int coins) {
        BalanceManager b = BalanceManager.getInstance();
        // Example: with 800 coins and a target of 500 it buys 300; with 200 it purchases 300; an
        // equal balance purchases zero.
        if (b.getCoins() > coins) b.buy(b.getCoins() - coins);
        else b.purchaseCoins(coins - b.getCoins());
        h.tap(h.find("play"));
        h.waitScreen(ModeSelectScreen.class);
    }

    private boolean checked(String name) {
        return ((Button) h.find(name)).isChecked();
    }

    private void assertCoins(int coins) {
        assertEquals(coins, BalanceManager.getInstance().getCoins());
        // Checks both the stored balance and the coins label, so a change that updates only one of
        // them fails.
        assertEquals(String.valueOf(coins), ((Label) h.find("coins")).getText().toString());
    }

    private Actor inWindow(String window, Class<?> type) {
        Actor w = h.find(window);
        // Matches the first actor whose class is exactly the given type, so subclasses don't
        // count, and which lies inside the named window.
        return h.find(a -> a.getClass() == type && a.isDescendantOf(w));
    }

    @Test
    public void lockedPlayerWithoutCoinsOpensTheBuyWindow() {
        open(500);
        assertTrue(checked("player_00"));
        h.tap(h.find("player_01"));
        // With 500 coins player_01 can't be bought: the tap leaves the selection on player_00 and
        // opens the not-enough-coins window instead.
        assertFalse(checked("player_01"));
        assertTrue(checked("player_00"));
        h.tap(inWindow("not_enough_coins_window", ImageTextButton.class));
        h.frames(3);
        // Three frames after its button is tapped the window is gone from the stage, no coins were
        // spent and "@bu_1" stays false.
        assertNull(h.find("not_enough_coins_window"));
        assertCoins(500);
        assertFalse(DatabaseGame.getInstance().findValueBool("@bu_1"));
    }

    @Test
    public void buyingAPlayerUnlocksAndSelectsIt() {
        open(2000);
        h.tap(h.find("player_01"));
        assertTrue(checked("player_01"));
        assertFalse(checked("player_00"));
        assertTrue(DatabaseGame.getInstance().findValueBool("@bu_1"));
        assertEquals(1, DatabaseGame.getInstance().findValue("@bus", 0));
        // 2000 coins minus player 1's price of 1500 leaves 500, and "@bus" now holds 1.
        assertCoins(500);
        shadowOf(h.activity).clearNextStartedActivities();
        h.tap(inWindow("player_unlocked_window", Button.class));
        // The button in the unlocked window starts an activity for a result with the same request
        // code the share button uses on the main menu.
        assertEquals(64206, shadowOf(h.activity).getNextStartedActivityForResult().requestCode);
    }

    /**
     * Goes back to the main menu and returns, so the mode-select screen sets up its toggles again
     * from the stored config.
     */
    private void reopen() {
        h.tap(h.find("back"));
        h.waitScreen(MainMenuScreen.class);
        h.tap(h.find("play"));
        h.waitScreen(ModeSelectScreen.class);
    }

    @Test
    public void chosenControlIsKeptWhileTiltIsAvailable() {
        h.game.internalConfig.accelerometer = true;
        open(500);
        assertTrue(checked("touch"));
        h.tap(h.find("accelerometer"));
        reopen();
        assertTrue(checked("accelerometer"));
        assertFalse(checked("touch"));
        assertEquals(CONTROL_OPTIONS.ACCELEROMETER, h.game.internalConfig.control);
        // Once tilt is unavailable, the accelerometer toggle is not created and the stored control
        // falls back to touch.
        h.game.internalConfig.accelerometer = false;
        reopen();
        assertNull(h.find("accelerometer"));
        assertTrue(checked("touch"));
        assertEquals(CONTROL_OPTIONS.TOUCH, h.game.internalConfig.control);
    }

    @Test
    public void playOpensTheGame() {
        open(500);
        h.tap(h.find("play"));
        h.waitScreen(GameScreen.class);
    }
}
