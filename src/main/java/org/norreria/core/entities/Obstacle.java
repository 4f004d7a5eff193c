/*
 * A pooled obstacle that falls down the screen. The caller sets id, then calls initialize to give
 * it a region and a size, then sets run to true. update moves it down until it is fully below the
 * screen, then resets it and calls the onOutOfScreen hook. A reset drops the region, so updating
 * and drawing stop until the obstacle is initialized again.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;

import org.norreria.core.interfaces.IColidable;
import org.norreria.core.interfaces.IDrawable;
import org.norreria.core.interfaces.IMovingObstacle;
import org.norreria.libs.config.GameConfig;

public class Obstacle implements Pool.Poolable, IColidable, IDrawable, IMovingObstacle {
    public final Rectangle bounds = new Rectangle();
    public boolean run = false;
    public String id;
    public int lane = -1;
    /**
     * Set to 1 or 2 by initialize, depending on the region width.
     */
    public int usesLanes = 1;
    private TextureRegion region;
    private float x = 0;
    private float y = 0;
    private float speed = 0;
    private float width = 0;
    private float height = 0;

    /**
     * Overrides the speed which is transfered from update() function.
     * @param speed New speed
     */
    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void update(float delta) {
        if (!run || region == null) {
            return;
        }

        // The step is rounded to whole pixels. For example, speed 350 and delta 0.016 give 5.6,
        // which moves the obstacle 6.
        this.y -= Math.round(this.speed * delta);
        if (this.y < -this.height) {
            // reset runs before the hook, so the hook sees run false and region null.
            reset();
            onOutOfScreen();
        }

        updateBounds();
    }

    public void onGameFinish() {
        this.run = false;
    }

    @Override
    public void draw(Batch batch) {
        // Draws only while the obstacle lies within the screen height extended by its own height
        // on both ends.
        if (region != null && y < GameConfig.CAMERA_HEIGHT + this.height && y > -this.height) {
            batch.draw(region, x, y, width, height);
        }
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    private void updateBounds() {
        // The hitbox is inset 10 on each side, 20 at the bottom and 30 at the top. A 100x120
        // obstacle at (x, y) gets (x+10, y+20, 80, 70).
        bounds.set(x + 10, y + 20, width - 20, height - 50);
    }

    public void initialize(TextureAtlas.AtlasRegion textureRegion) {
        // id must be set before initialize; without it a NullPointerException is thrown.
        if (this.id == null) {
            throw new NullPointerException("Missing Obstacle Region Id");
        }

        // Assign texture region to obstacle
        region = textureRegion;

        width = region.getRegionWidth();
        height = region.getRegionHeight();
        usesLanes = 1;

        // Regions wider than 150 span two lanes.
        if (this.width > 150) {
            usesLanes = 2;
        }
    }

    private float getResetY() {
        // The restart point sits above the screen by the obstacle's own height, or by 150 when no
        // region is set.
        return region != null ? GameConfig.CAMERA_HEIGHT + this.height : GameConfig.CAMERA_HEIGHT + 150;
    }

    public void onOutOfScreen() {
    }

    @Override
    public Rectangle getBounds() {
        return bounds;
    }

    @Override
    public boolean isHit(Rectangle player) {
        return run && bounds.overlaps(player);
    }

    @Override
    public void reset() {
        run = false;
        y = getResetY();
        speed = 0;

        // y is computed while the region is still set, so it uses the real height. Nulling the
        // region afterwards makes update and draw do nothing.
        if (region != null) {
            updateBounds();

            width = region.getRegionWidth();
            height = region.getRegionHeight();

            region = null;
        }
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }
}
