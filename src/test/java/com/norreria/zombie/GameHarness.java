package com.norreria.zombie;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.DeviceGLThread;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.norreria.core.MainGame;
import org.norreria.core.system.DatabaseGame;
import org.norreria.core.system.ObstacleFactory;
import org.norreria.core.system.RunnersFactory;
import org.norreria.core.system.Tasker;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * MainActivity started as Android starts it, with {@link DeviceGLThread} drawing its frames and
 * taps and keys sent to the game view.
 */
public class GameHarness {
    public static final int WIDTH = 480, HEIGHT = 800;
    /** Frames a wait may take; asset loading runs on libGDX's executor and needs a few thousand fast frames. */
    public static final int MAX_FRAMES = 20000;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final DeviceGLThread gl;
    public final MainGame game;

    private GameHarness(ActivityController<MainActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        gl = DeviceGLThread.start(activity, WIDTH, HEIGHT);
        game = (MainGame) Gdx.app.getApplicationListener();
    }

    /** Builds and resumes MainActivity and creates the game; singletons of an earlier run in this sandbox are dropped first. */
    public static GameHarness start() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        if (Gdx.app != null) {
            DatabaseGame.getInstance().dispose();
            RunnersFactory.getInstance().destroy();
            ObstacleFactory.getInstance().destroy();
            Tasker.dispose();
        }
        return new GameHarness(Robolectric.buildActivity(MainActivity.class).setup());
    }

    public View gameView() {
        return ((AndroidGraphics) activity.getGraphics()).getView();
    }

    /** Draws n frames, idling the main looper after each. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            gl.frame();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Draws frames until cond holds, at most maxFrames; returns cond. */
    public boolean until(BooleanSupplier cond, int maxFrames) {
        for (int i = 0; i < maxFrames && !cond.getAsBoolean(); i++) {
            frames(1);
        }
        return cond.getAsBoolean();
    }

    /** Draws frames until the game shows a screen of the given type and returns it. */
    public <T> T waitScreen(Class<T> type) {
        if (!until(() -> type.isInstance(game.getScreen()), MAX_FRAMES)) {
            throw new AssertionError("Expected " + type.getSimpleName() + " but the screen is " + game.getScreen());
        }
        return type.cast(game.getScreen());
    }

    /** The stages that receive input now. */
    public List<Stage> stages() {
        List<Stage> stages = new ArrayList<>();
        addStages(Gdx.input.getInputProcessor(), stages);
        return stages;
    }

    private static void addStages(InputProcessor processor, List<Stage> stages) {
        if (processor instanceof Stage) stages.add((Stage) processor);
        if (processor instanceof InputMultiplexer) {
            for (InputProcessor p : ((InputMultiplexer) processor).getProcessors()) addStages(p, stages);
        }
    }

    /** The first actor of the input stages named name, or null. */
    public Actor find(String name) {
        return find(a -> name.equals(a.getName()));
    }

    /** The first actor of the input stages that matches, or null. */
    public Actor find(Predicate<Actor> match) {
        for (Stage stage : stages()) {
            Actor found = find(stage.getRoot(), match);
            if (found != null) return found;
        }
        return null;
    }

    private static Actor find(Actor actor, Predicate<Actor> match) {
        if (match.test(actor)) return actor;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The screen coordinates (y down) of the actor's centre. */
    public Vector2 screenCenter(Actor actor) {
        Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(v);
    }

    public void tap(Actor actor) {
        Vector2 v = screenCenter(actor);
        tap(v.x, v.y);
    }

    /** Touches the game view at (x, y) (y down), lifts, and draws a few frames. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    /** Touches at (x1, y1), moves to (x2, y2) in the given steps, one frame each, and lifts. */
    public void drag(float x1, float y1, float x2, float y2, int steps) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(2);
    }

    public void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        gameView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses and releases an Android key (e.g. KeyEvent.KEYCODE_BACK) on the game view. */
    public void key(int keycode) {
        gameView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
        gameView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
        frames(2);
    }

    public void stop() {
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** A batch that keeps the x, y, width and height of each region and the first corner of each sprite drawn on it. */
    public static class RecordingBatch extends SpriteBatch {
        public final List<float[]> regions = new ArrayList<>(), sprites = new ArrayList<>();

        @Override
        public void draw(TextureRegion region, float x, float y, float width, float height) {
            regions.add(new float[]{x, y, width, height});
        }

        @Override
        public void draw(Texture texture, float[] vertices, int offset, int count) {
            sprites.add(new float[]{vertices[offset], vertices[offset + 1]});
        }
    }
}
