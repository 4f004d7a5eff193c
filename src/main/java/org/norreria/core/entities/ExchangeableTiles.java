package org.norreria.core.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

/**
 * Implement this class if you need textures with a level-concept
 */
public abstract class ExchangeableTiles {
    /**
     * Entry i holds the regions for level index i.
     */
    protected Array<Array<TextureAtlas.AtlasRegion>> levelRegions;
    protected int totalRegions;
    protected final HashMap<String, Integer> regionIndexes = new HashMap<>();
    protected int lastLevel = 0;

    /**
     * Indexes all regions of the atlas and groups them
     * by level using the given region names
     */
    public final void setAllTilesForLevels(Array<Array<String>> levels, TextureAtlas atlas) {
        this.totalRegions = atlas.getRegions().size;

        for (int i = 0, n = atlas.getRegions().size; i < n; i++) {
            // If names repeat, the later index wins.
            regionIndexes.put(atlas.getRegions().get(i).name, i);
        }

        levelRegions = new Array<>(false, levels.size);
        lastLevel = levels.size - 1;

        for (int i = 0; i < levels.size; i++) {
            Array<String> anchors = levels.get(i);

            Array<TextureAtlas.AtlasRegion> arr = new Array<>(false, anchors.size);

            for (String anchor : anchors) {
                // Every anchor must name a region in the atlas. An unknown name unboxes a null
                // index and throws NullPointerException.
                arr.add(atlas.getRegions().get(regionIndexes.get(anchor)));
            }

            levelRegions.add(arr);
        }
    }

    /**
     * @param index get random texture by given index and a random level
     */
    public final TextureAtlas.AtlasRegion getRegionByLevelAndIndex(int index) {
        return getRegionByLevelAndIndex(getRandomLevel(), index);
    }

    public final TextureAtlas.AtlasRegion getRegionByLevelAndIndex(int level, int index) {
        // Levels are 1-based here, with both 0 and 1 mapping to index 0. Level 3 becomes index 2.
        if (level > 0) {
            level -= 1;
        }

        if (level >= levelRegions.size) {
            if (levelRegions.size > 1) {
                // An out-of-range level is replaced by a random index in 0..size-1.
                level = MathUtils.random(1, levelRegions.size) - 1;
            } else {
                level = 0;
            }
        }

        if (index >= levelRegions.get(level).size) {
            if (levelRegions.get(level).size > 1) {
                // An out-of-range index becomes a random index in 0..size-1.
                index = MathUtils.random(1, levelRegions.get(level).size) - 1;
            } else {
                index = 0;
            }
        }

        return levelRegions.get(level).get(index);
    }

    /**
     * Calc a random texture index that differs from the last one
     */
    protected int getRandomTextureIndex(int level, int last) {
        // With a single level the result is always 0.
        if (levelRegions.size > 1) {
            int index = 0;

            // Levels are 1-based, as in getRegionByLevelAndIndex.
            if (level > 0) {
                level -= 1;
            }
            if (level >= levelRegions.size) {
                level = levelRegions.size - 1;
            }

            int regionCount = levelRegions.get(level).size;

            if (regionCount > 1) {
                index = last;
                // Re-rolls until the index differs from last, and regionCount > 1 guarantees this
                // ends. With last = -1 the first roll is kept.
                while (index == last) {
                    index = MathUtils.random(1, regionCount) - 1;
                }
            }

            if (index == levelRegions.get(level).size) { index = 0; }

            return index;
        }

        return 0;
    }

    /**
     * @return a random texture instance
     */
    protected TextureAtlas.AtlasRegion getRandomTexture() {
        final int level = getRandomLevel();

        return getRandomTextureForLevel(level);
    }

    /**
     * @return a random texture instance by given level
     */
    protected TextureAtlas.AtlasRegion getRandomTextureForLevel(int level) {
        final int index = getRandomTextureIndex(level, -1);

        return getRegionByLevelAndIndex(level, index);
    }

    private int getRandomLevel() {
        // Gives the 1-based levels 1..lastLevel+1.
        return MathUtils.random(1, this.lastLevel + 1);
    }

    /**
     * Draws the tiles
     */
    public abstract void draw(SpriteBatch batch);

    /**
     * Update texture position
     */
    public abstract void updatePosition(float deltaTime);
}
