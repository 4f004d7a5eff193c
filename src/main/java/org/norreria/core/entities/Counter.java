/*
 * Displays a countdown from finalCount to 0 as one sprite, showing the atlas region at index count
 * minus 1. act only accumulates time, and draw does the stepping, so the count advances only while
 * the actor is drawn, running and not paused. Each step and each start hands onChange a pop-in
 * tween on the shared MainGame.tweenManager. Reaching zero stops the counter and calls the
 * onFinish hook.
 */
package org.norreria.core.entities;

import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import org.norreria.core.MainGame;
import org.norreria.core.others.SpriteAccessor;
import org.norreria.core.system.Scaler;

/**
 * Shows a countdown counter
 */
public class Counter extends Actor {
    /**
     * Position lives in these fields because the setX, setY and setPosition overrides below store
     * it here and never update Actor's own position.
     */
    public float x = 0;
    public float y = 0;
    private final Sprite sprite;

    private float timePass = 0;
    private int count = 3;
    private final int finalCount;

    private static final int MAX_COUNT_NUM = 5;
    private final Array<TextureAtlas.AtlasRegion> regions;

    public boolean running = false;
    public boolean paused = false;

    public Counter(TextureAtlas atlas, int finalCount) {
        if (finalCount > MAX_COUNT_NUM) {
            throw new IllegalArgumentException("Maximum amount of count is: " + MAX_COUNT_NUM);
        }

        this.finalCount = finalCount;
        this.count = finalCount;
        this.regions = atlas.getRegions();
        this.sprite = new Sprite(this.regions.get(count - 1));
    }

    public Counter(TextureAtlas atlas) {
        this(atlas, MAX_COUNT_NUM);
    }

    public void resetCounter() {
        this.count = finalCount;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Time also grows while paused or stopped. start clears it, but after a pause of a second
        // or more a step fires at once.
        this.timePass += delta;
    }

    public void onFinish() {

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (running && count > 0 && !paused) {
            // Only one step happens per draw: after a 3 second pause timePass is over 1, count
            // drops once and timePass returns to 0.
            if (timePass >= 1f) {
                timePass = 0;

                --count;

                if (count > 0) {
                    //reset scale before changing the texture region
                    sprite.setScale(0f);
                    sprite.setRegion(regions.get(count - 1));
                    // The size is set from the scaled region, because setRegion on a Sprite leaves
                    // its previous size in place.
                    sprite.setSize(Scaler.applyScale(regions.get(count - 1).getRegionWidth()), Scaler.applyScale(regions.get(count - 1).getRegionHeight()));
                }

                onChange();
            }

            if (count == 0) {
                // count stays 0 here, so clearing running keeps the draw below from reading region
                // -1.
                running = false;

                onFinish();
            }
        }

        if (running) {
            sprite.setPosition(getX() - Scaler.applyScale(regions.get(count - 1).getRegionWidth()) / 2f, getY() - Scaler.applyScale(regions.get(count - 1).getRegionHeight()) / 2f);
            sprite.draw(batch);
        }
    }

    public void forward() {
        if (count > 0) {
            // Setting a full second makes the next draw step at once.
            timePass = 1;
        }
    }

    /**
     * Starts the countdown counter immediately with the final count
     */
    public void start() {
        start(0);
    }

    public void start(int sum) {
        // sum lengthens the run, so finalCount 3 with sum 2 starts at 5. The total must be at
        // least 1 and no more than the number of atlas regions.
        count = finalCount + sum;
        timePass = 0;

        sprite.setRegion(regions.get(count - 1));
        sprite.setSize(Scaler.applyScale(regions.get(count - 1).getRegionWidth()), Scaler.applyScale(regions.get(count - 1).getRegionHeight()));

        running = true;

        onChange();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Called when count changes
     */
    public void onChange() {
        // Sets the scale to 0.1 and then grows it to 1 over 0.5s with a Back.OUT overshoot.
        Timeline timeline = Timeline.createSequence()
                .push(Tween.set(sprite, SpriteAccessor.SCALE)
                        .target(0.1f))
                .push(Tween.to(sprite, SpriteAccessor.SCALE, .5f)
                        .target(1f)
                        .ease(Back.OUT));

        MainGame.tweenManager.add(timeline);
    }

    @Override
    public void setX(float x) {
        this.x = x;
    }

    @Override
    public float getX() {
        return this.x;
    }

    @Override
    public void setY(float y) {
        this.y = y;
    }

    @Override
    public float getY() {
        return this.y;
    }

    @Override
    public void setPosition(float x, float y) {
        setX(x);
        setY(y);
    }
}
