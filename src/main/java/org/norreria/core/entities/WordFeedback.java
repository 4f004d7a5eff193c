/*
 * Pops a short scale-in, scale-out word sprite and recycles the actor through a static pool.
 * initialize must run first: it builds one sprite per atlas id into REGIONS and preloads the pool.
 * build takes an instance and start picks a random sprite and queues a timeline on
 * MainGame.tweenManager; act waits for that timeline to finish, then detaches the actor and
 * returns it to the pool.
 */
package org.norreria.core.entities;

import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import org.norreria.core.MainGame;
import org.norreria.core.others.FeedbackAccessor;

public class WordFeedback extends Feedback implements Pool.Poolable {

    private static final int PRELOAD_AMOUNT = 5;

    private static final String[] FEEDBACK_IDS = {
            "01",
            "02",
            "03",
            "04",
            "05",
    };

    /**
     * Shared by all instances, which is why draw reapplies this actor's position, rotation and
     * scale just before drawing.
     */
    private static final Array<Sprite> REGIONS = new Array<Sprite>(false, FEEDBACK_IDS.length);

    private static final Pool<WordFeedback> POOL = new Pool<WordFeedback>(PRELOAD_AMOUNT) {
        @Override
        protected final WordFeedback newObject() {
            return new WordFeedback();
        }
    };

    private Timeline tween;

    public static void initialize(TextureAtlas atlas) {
        for (int i = 0; i < WordFeedback.FEEDBACK_IDS.length; i++) {
            REGIONS.insert(i, atlas.createSprite(WordFeedback.FEEDBACK_IDS[i]));
        }

        POOL.peak = PRELOAD_AMOUNT;
        Array<WordFeedback> feedbacks = new Array<WordFeedback>(false, PRELOAD_AMOUNT);

        // Obtaining five and then freeing them leaves five ready instances in the pool.
        for (int i = 0; i < PRELOAD_AMOUNT; i++) {
            feedbacks.add(POOL.obtain());
        }

        for (WordFeedback feedback : feedbacks) {
            POOL.free(feedback);
        }
    }

    public static WordFeedback build(float x, float y){
        return POOL.obtain().start(x, y);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // reset is empty, so all cleanup happens here before free: sprite is nulled, actions and
        // listeners cleared and the actor removed from its parent.
        if(tween != null && tween.isFinished()) {
            tween.kill();
            tween.free();

            tween = null;
            sprite = null;

            clear();
            remove();

            POOL.free(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (sprite != null) {
            sprite.setPosition(getX(),getY());
            sprite.setRotation(getRotation());
            sprite.setScale(getScaleX(),getScaleY());

            sprite.draw(batch);
        }
    }

    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    public WordFeedback start(float x, float y) {
        // random(1, 5) is inclusive, so the index ranges from 0 to 4.
        int randomIndex = MathUtils.random(1, FEEDBACK_IDS.length)-1;

        setSprite(REGIONS.get(randomIndex));
        setScale(0,0);
        setZIndex(3999);

        // getRegionWidth is an int, so the half-width is truncated, e.g. 121 gives 60.
        setPosition(x - sprite.getRegionWidth()/2, y);

        // Grows to full size in 0.2 s with an overshoot, then shrinks back to 0 in 0.2 s.
        tween = Timeline.createSequence()
                .push(Tween.set(this, FeedbackAccessor.SCALE).target(0))
                .push(Tween.to(this, FeedbackAccessor.SCALE, 0.20f).target(1f).ease(Back.OUT))
                .push(Tween.to(this, FeedbackAccessor.SCALE, 0.20f).target(0f).ease(Back.IN));

        MainGame.tweenManager.add(tween);

        return this;
    }

    @Override
    public void reset() {}
}
