/*
 * Robolectric tests that drive the game through its menu screens with a GameHarness, tapping scene
 * actors by name and checking which screen follows, which Android intents start and what gets
 * logged. setUp steps frames until the main menu shows and records the screen classes it passes on
 * the way, so the first test can check their order. Each test gets a fresh harness, and tearDown
 * stops it. The sound test stops and restarts the harness itself, so tearDown then stops the
 * second one.
 */
package org.norreria.core.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.norreria.zombie.GameHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norreria.core.system.DatabaseGame;
import org.norreria.core.system.SoundManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    private GameHarness h;
    private final List<Class<?>> seen = new ArrayList<>();

    @Before
    public void setUp() {
        h = GameHarness.start();
        h.until(() -> {
            Class<?> c = h.game.getScreen() == null ? null : h.game.getScreen().getClass();
            // A class is appended only when it differs from the last one recorded, so a screen
            // that stays up for many frames appears once; frames with no screen are skipped.
            if (c != null && (seen.isEmpty() || seen.get(seen.size() - 1) != c)) seen.add(c);
            return c == MainMenuScreen.class;
        }, GameHarness.MAX_FRAMES);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Clears the activity's queue of started intents before tapping, so the following
     * getNextStartedActivity call returns what this tap started and not an intent left over from
     * an earlier one.
     */
    private ShadowActivity tapClean(String name) {
        ShadowActivity a = shadowOf(h.activity);
        a.clearNextStartedActivities();
        h.tap(h.find(name));
        return a;
    }

    @Test
    public void menuIsReachedThroughSplashAndLoading() {
        assertEquals(List.of(SplashScreen.class, LoadingScreen.class, MainMenuScreen.class), seen);
    }

    @Test
    public void playOpensModeSelect() {
        h.tap(h.find("play"));
        h.waitScreen(ModeSelectScreen.class);
    }

    @Test
    public void moreGamesOpenTheirStorePagesAndBackReturns() {
        h.tap(h.find("more_games"));
        h.waitScreen(MoreGamesScreen.class);
        assertNotNull(h.find("badfermin"));
        Intent store = tapClean("kot").getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.norreria.kot", store.getDataString());
        // The store tap must also log an analytics event whose message starts with "AD " and names
        // the tapped game as its content.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith("AD ") && l.msg.contains("content=kot")));
        h.key(KeyEvent.KEYCODE_BACK);
        h.waitScreen(MainMenuScreen.class);
    }

    @Test
    public void rateShareAndLeaderboardsStartTheirIntents() {
        Intent rate = tapClean("rate").getNextStartedActivity();
        assertEquals("market://details?id=" + h.activity.getPackageName(), rate.getDataString());
        // Share and leaderboards start activities for a result, and only their request codes are
        // checked.
        ShadowActivity.IntentForResult share = tapClean("share").getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals(64206, share.requestCode);
        assertEquals(3399, tapClean("leaderboards").getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void soundOffIsStoredAndSurvivesARestart() throws InterruptedException {
        h.tap(h.find("settings"));
        // Gives the settings view 30 frames, each after a 10 ms real-time pause, before the sound
        // toggle is looked up and tapped.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            h.frames(1);
        }
        h.tap(h.find("sound"));
        // The stored "_sound" flag is read with a default of true, so false here means the tap
        // wrote it.
        assertFalse(DatabaseGame.getInstance().findValueBool("_sound", true));
        h.stop();
        // A new harness started after stop() must take the value from storage: the sound button
        // comes back checked and the sound manager reports sound off.
        h = GameHarness.start();
        h.waitScreen(MainMenuScreen.class);
        assertTrue(((Button) h.find("sound")).isChecked());
        assertFalse(SoundManager.getInstance().isSoundEnabled());
    }
}
