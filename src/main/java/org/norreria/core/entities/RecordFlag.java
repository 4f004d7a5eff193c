/*
 * A sprite that scrolls down while running and fades once it passes below START_GHOST_FLAGS_AT.
 * After falling twice its height below zero, it jumps back above the screen, stops and becomes
 * fully opaque again.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import org.norreria.core.interfaces.IMovingObstacle;
import org.norreria.libs.config.GameConfig;

public class RecordFlag extends Sprite implements IMovingObstacle {
    /**
     * position holds the flag's y as a float and is copied into the sprite on each update.
     */
    private float position;
    public boolean running = false;
    public float speed = 350;

    public RecordFlag(TextureAtlas.AtlasRegion region, float x) {
        super(region);

        this.position = GameConfig.CAMERA_HEIGHT + region.getRegionHeight();
        setPosition(x, this.position);
    }

    public void draw(SpriteBatch batch) {
        if (!running) {
            return;
        }

        float alpha = getAlphaForPosition();
        // Alpha is only lowered here. update restores it to 1 when the flag is recycled.
        if (alpha < 1) {
            setAlpha(alpha);
        }

        super.draw(batch);
    }

    private float getAlphaForPosition() {
        if (this.position < GameConfig.START_GHOST_FLAGS_AT) {
            // Gives position / START_GHOST_FLAGS_AT with a floor of 0.5. With a threshold of 400,
            // position 300 gives 0.75, and position 100 gives 0.25, raised to 0.5.
            return Math.max(((this.position * 100) / GameConfig.START_GHOST_FLAGS_AT) * 0.01f, 0.5f);
        }

        return  1;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void update(float delta) {
        if (!running) {
            return;
        }

        this.position -= this.speed * delta;

        // The flag waits until it is two heights below zero before it is recycled above the
        // screen.
        if (this.position <= -(getRegionHeight() * 2)) {
            this.position = GameConfig.CAMERA_HEIGHT + getRegionHeight();
            this.running = false;
            setAlpha(1);
        }

        // setY runs on every running update, including the one that recycles the flag.
        setY(this.position);
    }
}
