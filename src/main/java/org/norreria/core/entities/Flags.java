/*
 * Scrolls a column of flags down the screen in waves. A wave starts when no flag is active: it
 * picks a random flag count and one random region shared by all flags, and stacks the flags above
 * the camera. Flags that pass below the screen are parked back on top and lower the active count
 * until the next wave begins. draw positions every sprite each frame and fades flags toward half
 * alpha as they near the bottom.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import org.norreria.core.interfaces.IMovingObstacle;
import org.norreria.core.interfaces.LevelListener;
import org.norreria.libs.config.GameConfig;

/**
 * Moves a list of flags vertical to the screen height. Different Textures will be picked randomly. When a flag leaves
 * the screen, it is moved back above the screen.
 */
public class Flags implements IMovingObstacle, LevelListener {
    private float posX = 0f;
    private final int total;
    private final String ignoreRegionName;

    private final float[] positions;
    private final Sprite[] sprites;

    private int height;
    /**
     * Counts the flags still moving in the current wave, and zero makes updatePosition start a new
     * wave.
     */
    private int active = 0;

    public boolean running = true;

    public float speed = 350f;
    private final Array<TextureAtlas.AtlasRegion> textures;

    public Flags(Array<TextureAtlas.AtlasRegion> textures, int total, float posX, String ignoreRegionName) {
        this.posX = posX;
        this.total = total;

        positions = new float[this.total];
        sprites = new Sprite[this.total];

        height = textures.get(0).getRegionHeight();
        this.textures = textures;
        this.ignoreRegionName = ignoreRegionName;

        for (int i = 0; i < this.total; ++i) {
            sprites[i] = new Sprite(textures.get(0));

            positions[i] = GameConfig.CAMERA_HEIGHT + height * i;
        }
    }

    public Flags(Array<TextureAtlas.AtlasRegion> textures, int total, float posX) {
        this(textures, total, posX, null);
    }

    public void updatePosition(float deltaTime) {
        if (running) {
            if (active == 0) {
                // random(1, total) is inclusive, so a wave moves between one flag and all of them.
                active = MathUtils.random(1, total);

                TextureAtlas.AtlasRegion region = getRandomRegion();
                height = region.getRegionHeight();

                // Flag i restarts i + 1 heights above the camera. With CAMERA_HEIGHT 800 and
                // height 64 the positions are 864, 928 and 992.
                for (int i = 0; i < total; ++i) {
                    positions[i] = GameConfig.CAMERA_HEIGHT + height * (i + 1);
                    sprites[i].setAlpha(1f);
                    sprites[i].setRegion(region);
                }
            }

            // The loop bound is fixed before the loop, so flags parked during this frame still
            // finish it. Later frames move only indices below the new active count.
            int activeCount = active;

            for (int i = 0; i < activeCount; ++i) {
                // Steps are whole pixels, so at speed 350 and delta 0.016 a flag moves 6.
                positions[i] -= Math.round(speed * deltaTime);

                // A flag counts as gone once it is two heights below the bottom edge, for example
                // -128 for height 64.
                if (positions[i] <= -(height * 2)) {
                    positions[i] = GameConfig.CAMERA_HEIGHT + height * (i + 1);
                    sprites[i].setAlpha(1f);

                    --active;
                }
            }
        }
    }

    private int getRandomTextureId() {
        return MathUtils.random(1, textures.size) - 1;
    }

    /**
     * textures must hold a region whose name differs from ignoreRegionName, or this loop never
     * ends.
     */
    private TextureAtlas.AtlasRegion getRandomRegion() {
        int id;
        TextureAtlas.AtlasRegion region;
        do {
            id = getRandomTextureId();
            region = textures.get(id);
        } while (ignoreRegionName != null && region.name.equals(ignoreRegionName));

        return region;
    }

    public void draw(SpriteBatch batch) {
        for (int i = 0; i < total; ++i) {
            sprites[i].setPosition(posX, positions[i]);
            float alpha = getAlphaForPosition(i);

            // Alpha is only lowered here, and updatePosition and reset set it back to 1 when a
            // flag is repositioned.
            if (alpha < 1f) {
                sprites[i].setAlpha(alpha);
            }

            sprites[i].draw(batch);
        }
    }

    private float getAlphaForPosition(int i) {
        if (positions[i] < GameConfig.START_GHOST_FLAGS_AT) {
            // The factors cancel, leaving position divided by START_GHOST_FLAGS_AT. With 400,
            // position 300 gives 0.75, and position 100 gives the 0.5 floor.
            return Math.max(positions[i] * 100f / GameConfig.START_GHOST_FLAGS_AT * 0.01f, 0.5f);
        }

        return 1f;
    }

    @Override
    public void onLevelChange(int level) {

    }

    @Override
    public void onGameFinish() {
        speed = 350f;
    }

    public void reset() {
        speed = 350f;
        // Zero active makes the next update begin a new wave, and running is left as it is.
        active = 0;

        for (int i = 0; i < total; ++i) {
            sprites[i].setAlpha(1f);
            sprites[i].setPosition(posX, GameConfig.CAMERA_HEIGHT + height * i);

            positions[i] = GameConfig.CAMERA_HEIGHT + height * i;
        }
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
