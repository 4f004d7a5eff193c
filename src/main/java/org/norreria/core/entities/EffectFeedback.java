/*
 * Shows a short, randomly chosen frame animation at a point, then removes itself from its parent
 * and returns to a shared pool. initialize must run first: it loads one region list per id from
 * the atlas and warms the pool with five instances. build takes an instance from the pool and
 * starts it, and act advances it until the animation ends.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import org.norreria.core.system.utils.TextureAtlasUtils;

/**
 * Animated feedback effect, pooled for reuse
 */
public class EffectFeedback extends Feedback implements Pool.Poolable {
    private static final String[] FEEDBACK_IDS = new String[]{
        "01", "02", "03"
    };

    private static final Array<Array<TextureAtlas.AtlasRegion>> REGIONS = new Array<>(FEEDBACK_IDS.length);

    private static final int PRELOAD_AMOUNT = 5;

    private static final Pool<EffectFeedback> POOL = new Pool<EffectFeedback>(PRELOAD_AMOUNT) {
        @Override
        protected final EffectFeedback newObject() {
            return new EffectFeedback();
        }
    };

    /**
     * Loads the effect regions from the given atlas into static storage and preloads the pool.
     */
    public static void initialize(TextureAtlas atlas) {
        for (int i = 0; i < FEEDBACK_IDS.length; ++i) {
            // Regions are matched by the id followed by "/f", so the first list holds regions
            // starting with "01/f".
            REGIONS.insert(i, TextureAtlasUtils.findRegionsByPrefix(atlas, FEEDBACK_IDS[i] + "/f"));
        }

        POOL.peak = PRELOAD_AMOUNT;
        Array<EffectFeedback> effectFeedbacks = new Array<>(PRELOAD_AMOUNT);

        for (int i = 0; i < PRELOAD_AMOUNT; ++i) {
            // Obtaining five instances and then freeing them all leaves five ready instances in
            // the pool.
            effectFeedbacks.add(POOL.obtain());
        }

        for (EffectFeedback effectFeedback: effectFeedbacks) {
            POOL.free(effectFeedback);
        }
    }

    public static EffectFeedback build(float x, float y) {
        return POOL.obtain().start(x, y);
    }

    private TextureRegion region;
    private Animation<TextureRegion> anim;
    private float stateTime = 0f;

    public EffectFeedback() {

    }

    public EffectFeedback start(float x, float y) {
        // random(1, 3) is inclusive, so subtracting 1 gives an index from 0 to 2.
        int id = MathUtils.random(1, FEEDBACK_IDS.length) - 1;

        anim = new Animation<>(0.05f, REGIONS.get(id));
        anim.setPlayMode(Animation.PlayMode.NORMAL);
        region = anim.getKeyFrame(0);

        // Integer halving centres the first frame on (x, y), so a 33-wide region is shifted left
        // by 16.
        setPosition(x - region.getRegionWidth() / 2, y - region.getRegionHeight() / 2);

        return this;
    }

    /**
     * Apply state time for animation
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        stateTime += delta;

        if (anim != null && anim.isAnimationFinished(stateTime)) {
            anim = null;
            region = null;

            // Actions are cleared before the actor leaves its parent, and freeing it runs reset,
            // which zeroes stateTime for its next use.
            clear();
            remove();
            recycle();

            return;
        }

        if (anim != null) {
            region = anim.getKeyFrame(stateTime);
        }
    }

    /**
     * Draw last feedback texture
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (region != null) {
            batch.draw(region, getX(), getY());
        }
    }

    @Override
    public void reset() {
        anim = null;
        region = null;
        stateTime = 0f;
    }

    public void recycle() {
        POOL.free(this);
    }
}
