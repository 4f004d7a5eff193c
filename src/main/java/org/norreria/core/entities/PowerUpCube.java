/*
 * An animated cube with a shadow that falls down the screen while a tween sweeps its X between 150
 * and CAMERA_WIDTH - 200. setRun(true) starts the tween on the shared tween manager. act animates
 * the cube and moves it down by speed, which level changes make more negative. Leaving the screen,
 * setRun(false) or the end of the game resets the cube: this stops it, kills the tween and moves
 * it back above the screen. pause and resume freeze and restore both act and the tween.
 */
package org.norreria.core.entities;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.Timeline;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import org.norreria.core.MainGame;
import org.norreria.core.interfaces.LevelListener;
import org.norreria.core.others.PowerUpCubeAccessor;
import org.norreria.libs.config.GameConfig;

public class PowerUpCube extends  Actor implements LevelListener {
    private final Animation<TextureRegion> animation;
    private final Animation<TextureRegion> animationShadow;
    private Timeline tween;
    private TextureRegion region;
    private TextureRegion shadowRegion;
    private float time = 0;
    public float speed = -250;
    private boolean run = false;
    private boolean paused = false;
    public final Rectangle bounds = new Rectangle();

    public PowerUpCube(TextureAtlas atlas) {
        Array<TextureAtlas.AtlasRegion> frames = new Array<>();
        // Looks up turn/f01 to turn/f04 and skips any that are missing. Because i stays below 10,
        // the zero prefix is always added.
        for (int i=1; i < 5; i++) {
            String prefix = i < 10 ? "0" : "";

            TextureAtlas.AtlasRegion reg = atlas.findRegion("turn/f" + prefix + i);
            if (reg != null) {
                frames.add(reg);
            }
        }

        Array<TextureAtlas.AtlasRegion> shadows = new Array<>();
        for (int i=1; i < 5; i++) {
            String prefix = i < 10 ? "0" : "";

            TextureAtlas.AtlasRegion reg = atlas.findRegion("Shadow/f" + prefix + i);
            if (reg != null) {
                shadows.add(reg);
            }
        }

        // With four frames at 0.1 seconds each, one cycle lasts 0.4 seconds.
        animation = new Animation<>(0.1f, frames);
        animationShadow = new Animation<>(0.1f, shadows);
        region = animation.getKeyFrame(0);
        shadowRegion = animationShadow.getKeyFrame(0);
    }

    @Override
    public void act(float delta) {
        // A stopped or paused cube neither animates nor moves.
        if (!run || paused) {
            return;
        }

        time += delta;

        if (animation.isAnimationFinished(time)) {
            // Restarts the cycle at delta rather than zero. For example, time 0.39 plus delta 0.02
            // gives 0.41, which is finished, so time becomes 0.02.
            time = delta;
        }

        region = animation.getKeyFrame(time);
        shadowRegion = animationShadow.getKeyFrame(time);

        if (region == null) {
            return;
        }

        boolean reset = false;
        float y = getY() + speed * delta;

        // Once the cube is entirely below the bottom edge, y jumps to just above the top.
        if (y < -region.getRegionHeight()) {
            reset = true;
            y = getResetedY();
        }

        setY(y);
        updateBounds();

        // The hook runs before reset. reset clears run, so the cube stays idle until setRun(true)
        // is called again.
        if (reset) {
            onOutOfScreen();
            reset();
        }
    }

    public void setRun(boolean value) {
        this.run = value;

        // Stopping always resets the cube.
        if (!this.run) {
            reset();
            return;
        }

        // Move back and forth between both sides of the screen, repeating endlessly
        Timeline createdTween = Timeline.createSequence()
                .push(Tween.set(this, PowerUpCubeAccessor.X).target(150))
                .push(Tween.to(this, PowerUpCubeAccessor.X, 1).target(GameConfig.CAMERA_WIDTH - 200))
                .push(Tween.to(this, PowerUpCubeAccessor.X, 1).target(150))
                .repeat(-1, 0);

        // The tween manager, not act, drives X. Each leg of the sweep lasts one unit of tween
        // time.
        MainGame.tweenManager.add(createdTween);

        tween = createdTween;
    }

    public void pause() {
        this.paused = true;

        // The state checks keep pause and resume from being applied twice.
        if (tween != null && !tween.isPaused()) {
            tween.pause();
        }
    }

    public void resume() {
        this.paused = false;

        if (tween != null && tween.isPaused()) {
            tween.resume();
        }
    }

    public void onHit() {
        // To be override
    }

    public void onOutOfScreen() {

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!run) {
            return;
        }

        batch.draw(region, getX(), getY());
        // The shadow is drawn at the same origin, after the cube.
        batch.draw(shadowRegion, getX(), getY());
    }

    private float getResetedY() {
        return GameConfig.CAMERA_HEIGHT + region.getRegionHeight();
    }

    private void killTween() {
        if (tween != null) {
            tween.kill();
            // free returns the timeline to the tween engine's pool. Nulling it makes pause and
            // resume skip it.
            tween.free();
            tween = null;
        }
    }

    public void reset() {
        time = 0;
        run = false;
        paused = false;
        killTween();

        region = animation.getKeyFrame(0);
        shadowRegion = animationShadow.getKeyFrame(0);
        // Only y is reset; X keeps its last tweened value.
        setY(getResetedY());
        updateBounds();
    }

    private void updateBounds() {
        // The hitbox is a fixed 100x100 whatever the frame size is.
        this.bounds.set(getX(), getY(), 100, 100);
    }

    public boolean isHit(Rectangle player) {
        if (!run) {
            return false;
        }

        return bounds.overlaps(player);
    }

    public boolean isRunning() {
        return run;
    }

    @Override
    public void onLevelChange(int level) {
        // Speed is negative, meaning downward. Level 0 gives -250, and level 2 gives 0.2 * -250 -
        // 250 = -300.
        this.speed = (level * 0.1f) * -250 - 250;
    }

    @Override
    public void onGameFinish() {
        reset();
    }

    @Override
    public boolean isListening() {
        // Level changes always reach this cube.
        return true;
    }
}
