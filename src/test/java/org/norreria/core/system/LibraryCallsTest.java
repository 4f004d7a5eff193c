/*
 * Robolectric tests of helper classes the game relies on: a JSON file round trip, the
 * virtual-viewport camera, the atlas frame cache, stage coordinates of a nested actor, the delayed
 * Tasker and random strings. Each test starts a GameHarness so the libGDX file and graphics
 * backends are available, and stops it afterwards.
 */
package org.norreria.core.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.norreria.zombie.GameHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norreria.core.system.utils.TextureAtlasUtils;
import org.norreria.core.system.utils.Utils;
import org.norreria.libs.config.Assets;
import org.norreria.libs.kmserver.JsonUtil;
import org.norreria.libs.kmserver.PackageVersion;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    private GameHarness h;

    @Before
    public void start() {
        h = GameHarness.start();
    }

    @After
    public void stop() {
        h.stop();
    }

    @Test
    public void jsonUtilReadsBackWhatItWroteToALocalFile() {
        PackageVersion written = new PackageVersion();
        written.package_name = "com.norreria.kot";
        written.version = 12;
        written.error = "none";
        // The object is written to a local file and read back into a new instance; all three
        // fields must match.
        JsonUtil.getInstance().writeToJsonFile(written, "saved/version.json");
        assertTrue(Gdx.files.local("saved/version.json").exists());
        PackageVersion read = JsonUtil.getInstance().readFromJsonFile(PackageVersion.class, "saved/version.json");
        assertEquals(written.package_name, read.package_name);
        assertEquals(written.version, read.version);
        assertEquals(written.error, read.error);
    }

    @Test
    public void virtualViewportCameraShowsTheWholeVirtualArea() {
        // The harness screen has the same 800:480 aspect as the virtual area, which the
        // projections below rely on.
        assertEquals(800f / 480, Gdx.graphics.getHeight() / (float) Gdx.graphics.getWidth(), 1e-6);
        OrthographicCameraWithVirtualViewport camera = new OrthographicCameraWithVirtualViewport(new VirtualViewport(480, 800), 0.5f, 0.5f);
        camera.updateViewport();
        camera.setPosition(240, 400);
        camera.update();
        // The corners (0,0) and (480,800) project onto themselves, so the camera shows the whole
        // virtual area with no offset.
        assertTrue(camera.project(new Vector3(0, 0, 0)).epsilonEquals(0, 0, 0, 0.01f));
        assertTrue(camera.project(new Vector3(480, 800, 0)).epsilonEquals(480, 800, 0, 0.01f));
        // Areas narrower or shorter than 480x800 are brought back to it: 400x800 becomes 480 wide
        // and 480x600 becomes 800 high.
        VirtualViewport narrow = new VirtualViewport(400, 800), wide = new VirtualViewport(480, 600);
        assertEquals(480, narrow.getWidth(), 0.01f);
        assertEquals(800, narrow.getHeight(), 0.01f);
        assertEquals(480, wide.getWidth(), 0.01f);
        assertEquals(800, wide.getHeight(), 0.01f);
    }

    @Test
    public void atlasCacheHoldsTheNumberedFramesButTheExceptions() {
        TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(Assets.EFFECTS));
        // Builds cache entries for groups 01 to 03 with suffix "/f", leaving out group 2; each
        // entry holds frames 01 to 03, e.g. "01/f" maps to 01/f01, 01/f02, 01/f03.
        TextureAtlasUtils.warmUpCache("", 3, Array.with(2), new String[]{"/f"}, atlas);
        assertNull(TextureAtlasUtils.getRegions("02/f"));
        for (String key : new String[]{"01/f", "03/f"}) {
            Array<TextureAtlas.AtlasRegion> frames = TextureAtlasUtils.getRegions(key);
            assertEquals(3, frames.size);
            for (int i = 0; i < 3; i++) assertEquals(key + "0" + (i + 1), frames.get(i).name);
        }
        atlas.dispose();
    }

    @Test
    public void actorCornerOnScreenInsideAMovedGroup() {
        Stage stage = new Stage(new StretchViewport(240, 400), h.game.batch);
        // A 240x400 stretch viewport on 480x800 doubles everything. The actor's stage position
        // (10+20, 20+30) = (30,50) becomes (60,100), and with y measured down from the top of 800
        // that gives 800 - 100 = 700.
        stage.getViewport().update(480, 800, true);
        Group group = new Group();
        group.setPosition(10, 20);
        Actor actor = new Actor();
        actor.setPosition(20, 30);
        group.addActor(actor);
        stage.addActor(group);
        assertEquals(new Vector2(60, 700), Utils.getLocalToStageCoordinatesFromActor(actor));
    }

    @Test
    public void taskerRunsEachTaskOnceItsDelayHasPassed() {
        List<String> ran = new ArrayList<>();
        Tasker.add(() -> ran.add("first"), 0.1f);
        Tasker.add(() -> ran.add("second"), 0.2f);
        // After 0.15 s only the 0.1 s task has run; 0.06 s more makes 0.21 s, past the second
        // delay.
        Tasker.update(0.15f);
        assertEquals(Arrays.asList("first"), ran);
        Tasker.update(0.06f);
        assertEquals(Arrays.asList("first", "second"), ran);
    }

    @Test
    public void randomStringsSpanTheirLengthsAndCharacters() {
        Set<Integer> lengths = new HashSet<>(), codes = new HashSet<>();
        for (int i = 0; i < 2000; i++) {
            String s = Utils.generateRandomString();
            lengths.add(s.length());
            s.chars().forEach(codes::add);
        }
        // Over 2000 strings, every length from 0 to 14 appears (15 values), and characters cover
        // all 96 codes from 32 to 127.
        assertEquals(15, lengths.size());
        assertTrue(lengths.contains(0) && lengths.contains(14));
        assertEquals(96, codes.size());
        assertTrue(codes.contains(32) && codes.contains(127));
    }
}
