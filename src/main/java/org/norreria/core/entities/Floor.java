/*
 * Scrolls a vertical strip of tiles downward as an endless loop, built from the level regions
 * grouped by ExchangeableTiles. The tiles form a ring: each one that falls below the screen is
 * placed again above its neighbour. On even levels onLevelChange picks a new region, and each tile
 * takes it only when it next wraps, so the switch enters from above. A white transition sprite is
 * drawn over the first tile that carries the new region.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.util.Arrays;

import org.norreria.core.interfaces.IMovingObstacle;
import org.norreria.core.interfaces.LevelListener;
import org.norreria.libs.config.GameConfig;

/**
 * Moves several textures vertically to simulate an endless vertical scroll
 */
public class Floor extends ExchangeableTiles implements IMovingObstacle, LevelListener {
    /**
     * transitionIndex holds a tile index while the overlay shows. These negative values mean
     * either waiting for the first wrapped tile or no overlay.
     */
    private static final int TRANSITION_FIRST_CHANGE = -1;
    private static final int TRANSITION_NO_TRANSITION = -2;

    private float posX = 0f;
    private final float width;
    private final float height;
    private final int total;
    private final float[] positions;
    private final TextureRegion[] textures;
    private final boolean[] changeBg;
    private final boolean rotated;

    public float speed = 350f;
    private TextureAtlas.AtlasRegion texture;
    private int currentTexture = 0;

    public boolean running = true;

    private final Sprite transition;
    private int transitionIndex = TRANSITION_NO_TRANSITION;

    private int currentLevel = 1;

    public Floor(TextureAtlas atlas, Texture whiteTex, float posX, boolean rotate, Array<Array<String>> levels) {
        this.posX = posX;
        this.rotated = rotate;

        setAllTilesForLevels(levels, atlas);

        texture = getRegionByLevelAndIndex(0, 0);

        width = texture.getRegionWidth();
        height = texture.getRegionHeight();

        // Enough tiles to cover the camera plus five spare: a camera height of 800 with 128-high
        // tiles gives 7 + 5 = 12.
        total = ((int) Math.ceil(GameConfig.CAMERA_HEIGHT / height) + 5);

        positions = new float[total];
        textures = new TextureRegion[total];
        changeBg = new boolean[total];

        if (rotate) {
            // flip mirrors the atlas region object itself, which is why onLevelChange checks
            // isFlipX before flipping again.
            texture.flip(true, false);
        }

        Arrays.fill(changeBg, false);
        Arrays.fill(textures, texture);

        for (int i = 0; i < total; ++i) {
            // Tiles start one height below the screen: -128, 0, 128 and so on.
            positions[i] = height * i - height;
        }

        if (this.posX > 0) {
            // A positive posX is moved left by one tile width, so the strip ends at that x.
            this.posX -= width;
        }

        transition = new Sprite(whiteTex);
        transition.setPosition(this.posX, GameConfig.CAMERA_HEIGHT);
    }

    @Override
    public void updatePosition(float deltaTime) {
        if (running) {
            for (int i = 0; i < total; i++) {
                this.positions[i] -= Math.round(speed * deltaTime);

                // Once fully below the screen, a tile is reattached above the previous tile in the
                // ring, with tile 0 following the last, which has not moved yet this frame.
                if (this.positions[i] < -this.height) {
                    if (transitionIndex == i) {
                        transitionIndex = TRANSITION_NO_TRANSITION;
                    }

                    int prev = i > 0 ? i - 1 : total - 1;

                    // For example, with height 128, step 6 and the last tile at 1400 before its
                    // move, tile 0 goes to 1522. That is 128 above the last tile's 1394 once it
                    // moves.
                    this.positions[i] = this.positions[prev] + this.height - (i > 0 ? 0 : Math.round(speed * deltaTime));

                    if (changeBg[i]) {
                        changeBg[i] = false;

                        // A pending change is applied only while the tile wraps above the screen.
                        textures[i] = getRegionByLevelAndIndex(currentLevel, currentTexture);
                    }

                    if (transitionIndex == TRANSITION_FIRST_CHANGE) {
                        // The first tile to wrap after a change gets the overlay, which stays
                        // until that same tile wraps again.
                        transitionIndex = i;
                    }
                }
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch) {
        for (int i = 0; i < total; ++i) {
            // Only tiles within one height of the visible range are drawn.
            if (positions[i] > -this.height && positions[i] < GameConfig.CAMERA_HEIGHT + this.height) {
                batch.draw(textures[i], this.posX, this.positions[i], this.width, this.height);
            }
        }

        //draw transition layer on top of one tile
        if (transitionIndex >= 0) {
            batch.enableBlending();
            // Centres the overlay on the bottom edge of its tile. Blending is enabled only for the
            // overlay and is left disabled afterwards.
            transition.setY(positions[transitionIndex] - (transition.getHeight() / 2));
            transition.draw(batch);
            batch.disableBlending();
        }
    }

    @Override
    public void onLevelChange(int level) {
        this.currentLevel = level;

        if (this.currentLevel > lastLevel) {
            // A level past the last known one maps to a random level from 0 to lastLevel, and 0
            // and 1 both select the first group.
            this.currentLevel = MathUtils.random(0, lastLevel);
        }

        // Parity uses the requested level, so levels 2 and 4 change the floor and level 3 does
        // not.
        if (level % 2 == 0) {
            Arrays.fill(changeBg, true);

            // Passing the current index makes the new one differ whenever the level has more than
            // one region.
            currentTexture = getRandomTextureIndex(currentLevel, currentTexture);
            texture = getRegionByLevelAndIndex(currentLevel, currentTexture);

            if (rotated && !texture.isFlipX()) {
                texture.flip(true, false);
            }

            transitionIndex = TRANSITION_FIRST_CHANGE;
        }
    }

    @Override
    public void onGameFinish() {
        speed = 350f;
        running = false;
    }

    public void reset() {
        speed = 350f;
        // running stays false after reset, so scrolling resumes only once it is set to true again.
        running = false;

        currentLevel = 1;
        texture = getRegionByLevelAndIndex(1, 0);

        for (int i = 0; i < total; ++i) {
            positions[i] = height * i - height;
        }

        Arrays.fill(changeBg, false);
        Arrays.fill(textures, this.texture);

        transitionIndex = TRANSITION_NO_TRANSITION;
        transition.setPosition(posX, GameConfig.CAMERA_HEIGHT);
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void update(float deltaTime) {
        updatePosition(deltaTime);
    }

    @Override
    public boolean isListening() {
        return true;
    }
}
