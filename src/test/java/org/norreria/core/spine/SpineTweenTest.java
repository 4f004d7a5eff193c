/*
 * Robolectric tests of animated entities, run after the harness reaches the main menu so that the
 * assets are loaded: a SpineActor chaining animations, runners from RunnersFactory, word and
 * effect feedback, the countdown counter, coins and flags. Time is advanced by hand by calling act
 * on the entity. Where tweens are involved, the shared MainGame.tweenManager is updated in the
 * same 0.02 s steps. Drawing is checked through a RecordingBatch that keeps the coordinates of
 * each draw call. The factory tests get RunnersFactory through getInstance and set it up again
 * each time.
 */
package org.norreria.core.spine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.norreria.zombie.GameHarness;
import com.norreria.zombie.GameHarness.RecordingBatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norreria.core.MainGame;
import org.norreria.core.entities.Coin;
import org.norreria.core.entities.Counter;
import org.norreria.core.entities.EffectFeedback;
import org.norreria.core.entities.Flags;
import org.norreria.core.entities.Runner;
import org.norreria.core.entities.WordFeedback;
import org.norreria.core.screens.MainMenuScreen;
import org.norreria.core.system.RunnersFactory;
import org.norreria.libs.config.Assets;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpineTweenTest {
    private GameHarness h;

    @Before
    public void start() {
        h = GameHarness.start();
        h.waitScreen(MainMenuScreen.class);
    }

    @After
    public void stop() {
        h.stop();
    }

    /**
     * Atlases come from the game's asset manager, which has them loaded once the main menu is up.
     */
    private TextureAtlas atlas(String path) {
        return h.game.manager.get(path, TextureAtlas.class);
    }

    @Test
    public void spineActorPlaysItsAnimationThenChainsTheNextOnCompletion() {
        SpineActor actor = new SpineActor(new SkeletonRenderer(), atlas(Assets.RUNNER_ATLAS), Gdx.files.internal(Assets.RUNNER_SKELETON));
        int[] completed = {0};
        // As the assertions show, state 0 plays "morph" without looping and hands over to state 1
        // when it completes; the adapter counts completions.
        actor.addAnimation(SpineAnimationInfo.build(0, "morph", false, 1, new SpineAnimationInfo.AnimationAdapter() {
            @Override
            public void onComplete() {
                completed[0]++;
            }
        }));
        actor.addAnimation(SpineAnimationInfo.build(1, "run", true));
        actor.setState(0);
        // At 0.2 s morph is still playing, and at 0.4 s it has completed once and state 1 is
        // active, so morph lasts more than 0.2 s but no more than 0.4 s.
        actor.act(0.2f);
        assertEquals(0, actor.getStateId());
        assertEquals(0, completed[0]);
        actor.act(0.2f);
        assertEquals(1, actor.getStateId());
        assertEquals(1, completed[0]);
        // The looping run state never fires the morph callback again, even over 2 s.
        actor.act(2f);
        assertEquals(1, actor.getStateId());
        assertEquals(1, completed[0]);
    }

    @Test
    public void deadRunnerGrowsThroughItsTweenAndIsRecycled() {
        RunnersFactory factory = RunnersFactory.getInstance();
        factory.setSpine(new SkeletonRenderer(), atlas(Assets.RUNNER_ATLAS), Gdx.files.internal(Assets.RUNNER_SKELETON));
        factory.initialize(atlas(Assets.RUNNER_COIN));
        Runner runner = factory.addRunner(1, false);
        // The runner is acted in 0.02 s steps until it is below y=150, within 1000 frames; until
        // returns whether the condition was met.
        assertTrue(h.until(() -> {
            runner.act(0.02f);
            return runner.getY() < 150;
        }, 1000));
        runner.dead();
        assertEquals(Runner.States.DEAD, runner.state);
        float maxScale = 0;
        // Steps the tweens and the runner together until it is recycled or 200 steps (4 s) pass;
        // the peak scale shows that the death tween grew it past 1.5.
        for (int i = 0; i < 200 && !runner.isRecycled(); i++) {
            MainGame.tweenManager.update(0.02f);
            runner.act(0.02f);
            maxScale = Math.max(maxScale, runner.getScaleX());
        }
        assertTrue(maxScale > 1.5f);
        assertTrue(runner.isRecycled());
        // clearIteration drops recycled runners from the factory, leaving it empty.
        factory.clearIteration();
        assertEquals(0, factory.size());
    }

    @Test
    public void runnersFactoryRecyclesAFullQueueAndTellsTheLatestListener() {
        RunnersFactory factory = RunnersFactory.getInstance();
        factory.setSpine(new SkeletonRenderer(), atlas(Assets.RUNNER_ATLAS), Gdx.files.internal(Assets.RUNNER_SKELETON));
        factory.initialize(atlas(Assets.RUNNER_COIN));
        List<Object> recycled = new ArrayList<>();
        // The second initialize replaces the recycle listener, and all five recycled runners must
        // be reported to this list.
        factory.initialize(atlas(Assets.RUNNER_COIN), recycled::add);
        for (int i = 0; i < 5; i++) factory.addRunner(1, false);
        for (Runner runner : factory.getActive()) runner.recycle();
        factory.clearIteration();
        assertEquals(0, factory.size());
        assertEquals(5, recycled.size());
    }

    @Test
    public void wordFeedbackReturnsToItsPoolWhenItsTweenEnds() {
        Group parent = new Group();
        WordFeedback word = WordFeedback.build(200, 300);
        parent.addActor(word);
        float maxScale = 0;
        int steps = 0;
        // Steps until the word leaves its parent; 19 to 22 steps of 0.02 s means the tween ends
        // after about 0.4 s.
        for (; steps < 100 && word.hasParent(); steps++) {
            MainGame.tweenManager.update(0.02f);
            word.act(0.02f);
            maxScale = Math.max(maxScale, word.getScaleX());
        }
        assertTrue(maxScale > 0.9f);
        assertTrue(steps >= 19 && steps <= 22);
        // The next build returns the same instance, which shows that removal returned the word to
        // its pool.
        assertSame(word, WordFeedback.build(0, 0));
    }

    @Test
    public void counterCountsDownThreeSecondsAndFinishesOnce() {
        int[] finished = {0};
        Counter counter = new Counter(atlas(Assets.COUNTER), 3) {
            @Override
            public void onFinish() {
                finished[0]++;
            }
        };
        counter.start();
        int end = -1;
        // A 3-second countdown at 0.02 s per frame should stop near frame 150, and 148 to 156 is
        // accepted; draw runs each frame between begin and end.
        for (int frame = 1; frame <= 300; frame++) {
            counter.act(0.02f);
            h.game.batch.begin();
            counter.draw(h.game.batch, 1);
            h.game.batch.end();
            // Only the first frame at which running is false is kept; the remaining frames check
            // that onFinish is not called a second time.
            if (end < 0 && !counter.running) end = frame;
        }
        assertTrue(end >= 148 && end <= 156);
        assertEquals(1, finished[0]);
    }

    @Test
    public void effectIsDrawnCentredOnItsPoint() {
        RecordingBatch batch = new RecordingBatch();
        EffectFeedback.build(200, 300).draw(batch, 1);
        float[] drawn = batch.regions.get(0);
        // As indexed here, each recorded region is x, y, width, height, and the centre (x + width
        // / 2, y + height / 2) must lie within 1 of the point.
        assertEquals(200, drawn[0] + drawn[2] / 2, 1);
        assertEquals(300, drawn[1] + drawn[3] / 2, 1);
    }

    @Test
    public void coinMorphsOutFromItsFirstFrameBeforeCallingBack() {
        TextureAtlas atlas = atlas(Assets.RUNNER_COIN);
        Array<TextureAtlas.AtlasRegion> morph = new Array<>(), turn = new Array<>();
        // Morph frames are f00 to f14 and turn frames f00 to f07, the same names AssetsTest
        // requires in this atlas.
        for (int i = 0; i < 15; i++) morph.add(atlas.findRegion(String.format("RunnerMorphCoin/f%02d", i)));
        for (int i = 0; i < 8; i++) turn.add(atlas.findRegion("turn/f0" + i));
        Coin coin = new Coin(atlas, morph, turn);
        coin.reset();
        coin.act(1f);
        coin.act(0.3f);
        List<String> done = new ArrayList<>();
        coin.setReverseMorphing(() -> done.add("done"));
        coin.act(0.01f);
        // Reversing starts on the last morph frame: a single 0.01 s tick shows morph.peek(). The
        // callback has not run 0.71 s in and has run by 0.81 s.
        assertSame(morph.peek(), coin.getRegion());
        coin.act(0.7f);
        assertEquals(0, done.size());
        coin.act(0.1f);
        assertEquals(1, done.size());
    }

    @Test
    public void aWaveOfFlagsStacksOneHeightApart() {
        RecordingBatch batch = new RecordingBatch();
        Flags flags = new Flags(atlas(Assets.FLAGS).getRegions(), 3, 0, "record");
        flags.update(0);
        flags.draw(batch);
        Flags single = new Flags(atlas(Assets.FLAGS).getRegions(), 1, 0, "record");
        single.update(0);
        single.draw(batch);
        float[] ys = new float[4];
        for (int i = 0; i < 4; i++) ys[i] = batch.sprites.get(i)[1];
        // Three flags stack 64 apart from 864 (864, 928, 992), and a single flag sits at 864
        // again, so each wave starts from the same base height.
        assertEquals("[864.0, 928.0, 992.0, 864.0]", Arrays.toString(ys));
    }
}
