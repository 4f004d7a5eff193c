/*
 * Plays real game runs through GameHarness. Each test starts at the main menu with 420 extra
 * coins, then taps through mode select and the tutorial and waits out the countdown until the Hud
 * is RUNNING. run advances frames while clearing spawned obstacles each frame so the player
 * survives; slowly sleeps between frames for counters the Hud measures in real time. Actors are
 * found by name, type, skin style or atlas region, and a visibility check walks their parents. The
 * LevelController, BalanceManager, ObstacleFactory, RunnersFactory and DatabaseGame singletons are
 * read and changed directly.
 */
package org.norreria.core.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norreria.zombie.GameHarness;
import com.norreria.zombie.GameHarness.RecordingBatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norreria.core.entities.Floor;
import org.norreria.core.entities.Obstacle;
import org.norreria.core.entities.Player;
import org.norreria.core.entities.Runner;
import org.norreria.core.entities.Shadows;
import org.norreria.core.entities.Tribunes;
import org.norreria.core.others.LevelController;
import org.norreria.core.system.AchievementsManager;
import org.norreria.core.system.BalanceManager;
import org.norreria.core.system.DatabaseGame;
import org.norreria.core.system.ObstacleFactory;
import org.norreria.core.system.RunnersFactory;
import org.norreria.core.ui.Hud;
import org.norreria.core.ui.elements.HudCounters;
import org.norreria.libs.config.AbstractAds;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private GameHarness h;
    private GameScreen s;
    /**
     * Counts only frames drawn through run; used to time the cube's ten-second effect.
     */
    private int frame;

    @Before
    public void start() {
        h = GameHarness.start();
        h.waitScreen(MainMenuScreen.class);
        BalanceManager.getInstance().purchaseCoins(420);
        play();
    }

    @After
    public void stop() {
        h.stop();
    }

    /** From the mode select screen through the tutorial and the 3-2-1 counter to a running game. */
    private void play() {
        h.tap(h.find("play"));
        h.waitScreen(ModeSelectScreen.class);
        h.tap(h.find("play"));
        s = h.waitScreen(GameScreen.class);
        assertEquals(Hud.States.TUTORIAL, s.hud.state);
        assertEquals(String.valueOf(BalanceManager.getInstance().getCoins()), counters().coinLabel.getText().toString());
        // Tapping the screen ends the tutorial and starts the countdown.
        h.tap(240, 400);
        countToRun();
    }

    private void countToRun() {
        assertEquals(Hud.States.COUNTING, s.hud.state);
        // The countdown lasts more than 140 frames and must end within 100 more.
        h.frames(140);
        assertEquals(Hud.States.COUNTING, s.hud.state);
        assertTrue(run(() -> s.hud.state == Hud.States.RUNNING, 100));
    }

    private static LevelController lc() {
        return LevelController.getInstance();
    }

    /** Draws frames until cond holds, clearing the obstacles the game spawns. */
    private boolean run(BooleanSupplier cond, int max) {
        return h.until(() -> {
            // Obstacles are cleared before each check, so a run never ends in an accidental crash.
            ObstacleFactory.getInstance().resetAll();
            frame++;
            return cond.getAsBoolean();
        }, max);
    }

    /** Draws frames about 10 ms apart until cond holds, for the Hud's real-time counters. */
    private boolean slowly(BooleanSupplier cond, int max) {
        return h.until(() -> {
            try {
                // Counters that use real time would not move on frames alone.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return cond.getAsBoolean();
        }, max);
    }

    private HudCounters counters() {
        return (HudCounters) h.find(a -> a instanceof HudCounters);
    }

    private static boolean shown(Actor a) {
        // An actor counts as shown only if it and every ancestor are visible.
        for (; a != null; a = a.getParent()) {
            if (!a.isVisible()) return false;
        }
        return true;
    }

    /** The shown Hud button of the buttons skin style. */
    private Button button(String style) {
        Object st = h.game.buttonsSkin.get(style, Button.ButtonStyle.class);
        // Styles are matched by identity with the skin's object, and only shown buttons count, so
        // a hidden button of the same style is never picked.
        return (Button) h.find(a -> a instanceof Button && ((Button) a).getStyle() == st && shown(a));
    }

    private String pauseAd() {
        return ((AbstractAds.Ad) h.find("pause_ad_button").getUserObject()).id;
    }

    private Label smallCounter() {
        // The small counter is the Label placed directly on the Hud stage root.
        return (Label) h.find(a -> a instanceof Label && a.getParent() == s.hud.stage.getRoot());
    }

    private void hitRunner(boolean coin) {
        Runner r = RunnersFactory.getInstance().addRunner(1, coin);
        int k = lc().killed, c = BalanceManager.getInstance().getCoins();
        assertTrue(run(() -> {
            // Each frame the runner is centred on the player and the cube is reset so it cannot
            // take part.
            r.setX(s.player.getX() - r.getWidth() / 2);
            s.cube.reset();
            return lc().killed != k || BalanceManager.getInstance().getCoins() != c;
        }, 600));
        // A coin runner adds one coin and no kill; a plain runner adds one kill and no coin.
        assertEquals(coin ? k : k + 1, lc().killed);
        assertEquals(coin ? c + 1 : c, BalanceManager.getInstance().getCoins());
    }

    /** Crashes into the fifth of five obstacles, all of them drawn. */
    private void crash() {
        // Four obstacles are moved to y 400, away from the player; the fifth sits centred on the
        // player, 30 above its vertical position.
        for (int i = 0; i < 4; i++) ObstacleFactory.getInstance().addObstacle(1).setY(400);
        Obstacle o = ObstacleFactory.getInstance().addObstacle(1);
        o.setX(s.player.getX() - o.getWidth() / 2);
        o.setY(Player.VERTICAL_POSITION + 30);
        RecordingBatch batch = new RecordingBatch();
        ObstacleFactory.getInstance().draw(batch);
        assertEquals(5, batch.regions.size());
        // Two frames are enough for the collision to kill the player and open the continue state.
        h.frames(2);
        assertTrue(s.player.isDead());
        assertEquals(Hud.States.CONTINUE, s.hud.state);
        assertTrue(shown(h.find("counter")));
    }

    /** Asserts that the tiles lie one height apart, with no overlap and no gap. */
    private static void assertStacked(List<float[]> tiles, float height) {
        float[] ys = new float[tiles.size()];
        for (int i = 0; i < ys.length; i++) ys[i] = tiles.get(i)[1];
        Arrays.sort(ys);
        // Sorted heights must differ by exactly one tile, so 0, 256, 512 pass for 256 while 0,
        // 250, 512 fail.
        for (int i = 1; i < ys.length; i++) assertEquals(height, ys[i] - ys[i - 1], 0);
    }

    /** The shown game over badge with the region of that name, or null. */
    private Actor badge(String region) {
        Object r = h.game.manager.get("gfx/actors/gameover_actor.txt", TextureAtlas.class).findRegion(region);
        // Regions are compared by identity with the atlas region.
        return h.find(a -> a instanceof Image && shown(a) && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == r);
    }

    /** Taps the actor at (x, y) of its own coordinates. */
    private void tapAt(Actor a, float x, float y) {
        // h.tap takes screen coordinates, so the point goes from local to stage to screen.
        Vector2 v = a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(x, y)));
        h.tap(v.x, v.y);
    }

    /** Taps the continue window's buy button left of the coin icon lying over its centre. */
    private void tapBuy() {
        tapAt(h.find(a -> a instanceof ImageTextButton), 15, 35);
    }

    @Test
    public void runGrowsMetersAndReachesLevelListeners() {
        int m = lc().meters;
        run(() -> false, 60);
        assertTrue(lc().meters > m);
        assertEquals(lc().meters + " M", counters().labelMeters.getText().toString());
        // The run starts at speed -250; reaching level 2 takes exactly 151 meters and speeds the
        // cube up to about -300.
        assertEquals(-250, s.cube.speed, 0);
        assertTrue(run(() -> lc().level == 2, 1500));
        assertEquals(151, lc().meters);
        assertEquals(-300, s.cube.speed, 0.01);
        RecordingBatch floor = new RecordingBatch(), tribunes = new RecordingBatch(), shadows = new RecordingBatch();
        ReflectionHelpers.<Floor>getField(s, "floorLeft").draw(floor);
        ReflectionHelpers.<Tribunes>getField(s, "tribunesLeft").draw(tribunes);
        ReflectionHelpers.<Shadows>getField(s, "shadowsLeft").draw(shadows);
        // Floor and shadow tiles stack 256 apart, tribunes 200 apart.
        assertStacked(floor.regions, 256);
        assertStacked(tribunes.sprites, 200);
        assertStacked(shadows.sprites, 256);
    }

    @Test
    public void runnerHitCountsKill() {
        hitRunner(false);
        // The level label shows the kill count.
        assertEquals(String.valueOf(lc().killed), counters().labelLevel.getText().toString());
    }

    @Test
    public void cubeTurnsRunnersIntoCoinsForTenSeconds() {
        s.cube.setRun(true);
        s.cube.setY(Player.VERTICAL_POSITION + 20);
        // Within 10 frames of the cube reaching the player, its running stops and the small
        // counter shows 10.
        assertTrue(h.until(() -> smallCounter().isVisible(), 10));
        assertFalse(s.cube.isRunning());
        assertEquals("10", smallCounter().getText().toString());
        int f = frame;
        hitRunner(true);
        assertTrue(run(() -> !smallCounter().isVisible(), 800));
        // The effect lasts 490 to 700 frames of run after the counter appeared.
        assertTrue(frame - f >= 490 && frame - f <= 700);
        run(() -> false, 150);
        for (Runner r : RunnersFactory.getInstance().getActive()) {
            // After 150 more frames, no running runner still gives coins.
            assertFalse(r.state == Runner.States.RUNNING && r.isCoinEnabled());
        }
    }

    @Test
    public void continueForCoinsResumesTheRun() {
        crash();
        BalanceManager b = BalanceManager.getInstance();
        b.purchaseCoins(300);
        int coins = b.getCoins();
        tapBuy();
        // Continuing costs 300 coins.
        assertEquals(coins - 300, b.getCoins());
        // The resume counts down in real time, hence slowly.
        assertTrue(slowly(() -> s.hud.state == Hud.States.RUNNING, 1000));
        assertFalse(s.player.isDead());
        int m = lc().meters;
        assertTrue(run(() -> lc().meters > m, 30));
    }

    @Test
    public void gameOverStoresScoresAchievementsAndCoins() {
        // A fresh achievements manager records this game's unlocks.
        ReflectionHelpers.setStaticField(AchievementsManager.class, "_instance", null);
        crash();
        BalanceManager b = BalanceManager.getInstance();
        // Spending every coin and adding back 7 leaves less than the 300 continue cost, so buying
        // opens the not-enough-coins window.
        b.buy(b.getCoins());
        b.addCoins(7);
        tapBuy();
        Actor w = h.find("not_enough_coins_window");
        assertNotNull(w);
        // The window is closed by its plain Button; the ImageTextButton is excluded.
        h.tap(h.find(a -> a instanceof Button && !(a instanceof ImageTextButton) && a.isDescendantOf(w)));
        assertNull(h.find("not_enough_coins_window"));
        LevelController l = lc();
        // Each best is rounded up to the next multiple and raised past the achievement thresholds:
        // a best of 0 kills gives 50 + 301 = 351, and a best of 0 meters gives 100 + 1001 = 1101,
        // both records.
        int k = l.killed = (l.getBestKilled() / 50 + 1) * 50 + 301, m = l.meters = (l.getBestMeters() / 100 + 1) * 100 + 1001;
        assertTrue(h.until(() -> {
            // Tapping away from the continue window skips it, and game over follows within 10
            // tries.
            h.tap(240, 600);
            return s.hud.state == Hud.States.GAME_OVER;
        }, 10));
        DatabaseGame db = DatabaseGame.getInstance();
        assertEquals(k, db.findValue("killed", 0));
        assertEquals(m, db.findValue("meters", 0));
        assertTrue(db.findValueBool("ACH_achievement_300_zombies_down"));
        assertTrue(db.findValueBool("ACH_achievement_reach_1000_meters"));
        // The 7 coins left are stored at game over.
        assertEquals(7, db.findValue("@c", -1));
        assertTrue(slowly(() -> h.find(a -> a instanceof Label && shown(a) && ((Label) a).getText().toString().equals(k + "")) != null
                && h.find(a -> a instanceof Label && shown(a) && ((Label) a).getText().toString().equals(m + "")) != null, 1000));
        // A new record shows the record badge, not the best badge.
        assertNotNull(badge("record"));
        assertNull(badge("best"));
        Button reload = button("reload");
        // The reload button must lie inside the stage before it is tapped.
        assertTrue(reload.localToStageCoordinates(new Vector2(0, reload.getHeight() / 2)).y > 0);
        h.tap(reload);
        // Reload resets the meters and the kill count.
        assertEquals(0, lc().meters);
        assertEquals("0", counters().labelLevel.getText().toString());
        countToRun();
        crash();
        assertTrue(h.until(() -> {
            h.tap(240, 600);
            return s.hud.state == Hud.States.GAME_OVER;
        }, 10));
        // The second run scores below the stored records, so the best badge shows and the record
        // badge does not.
        assertTrue(slowly(() -> badge("best") != null, 1000));
        assertNull(badge("record"));
    }

    @Test
    public void pauseResumeRestartExitAndKeepSound() {
        h.tap(h.find("pause_btn"));
        assertEquals(Hud.States.PAUSE, s.hud.state);
        // The pause screen shows an ad, and the second pause shows a different one.
        assertEquals("badfermin", pauseAd());
        int m = lc().meters;
        h.frames(30);
        // Meters do not grow while paused.
        assertEquals(m, lc().meters);
        h.tap(button("continue"));
        assertEquals(Hud.States.RUNNING, s.hud.state);
        assertTrue(run(() -> lc().meters > m, 30));
        h.tap(h.find("pause_btn"));
        assertEquals("kot", pauseAd());
        h.tap(button("reload"));
        assertEquals(0, lc().meters);
        countToRun();
        h.tap(h.find("pause_btn"));
        h.tap(button("sound"));
        h.tap(button("vibrate"));
        // Defaults of true make the check fail if toggling stored nothing.
        assertFalse(DatabaseGame.getInstance().findValueBool("_sound", true));
        assertFalse(DatabaseGame.getInstance().findValueBool("_vibrate", true));
        h.tap(button("exitSmall"));
        h.waitScreen(ModeSelectScreen.class);
        h.tap(h.find("back"));
        h.waitScreen(MainMenuScreen.class);
        play();
        h.tap(h.find("pause_btn"));
        // A new game reads both stored settings back into the buttons' checked state; toggling
        // again stores true.
        assertTrue(button("sound").isChecked() && button("vibrate").isChecked());
        h.tap(button("sound"));
        h.tap(button("vibrate"));
        assertTrue(DatabaseGame.getInstance().findValueBool("_sound", false));
        assertTrue(DatabaseGame.getInstance().findValueBool("_vibrate", false));
    }
}
