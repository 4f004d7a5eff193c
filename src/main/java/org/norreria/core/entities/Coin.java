/*
 * Plays a coin's frame animations in three phases driven by act: a one-time morph-in, a looping
 * main animation, and, on request, a morph-out after which a callback runs. All phases share one
 * time counter, which act resets whenever a phase ends. act stores the frame to show in region,
 * and draw renders it with a fixed shadow region. setReverseMorphing starts the morph-out, and
 * reset returns the coin to its morph-in state so it can be reused.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class Coin {
    private float time = 0;
    private TextureRegion region;

    private final Animation<TextureRegion> morphAnimation;
    private final Animation<TextureRegion> reverseMorphAnimation;
    private final TextureAtlas.AtlasRegion shadowRegion;
    private final Animation<TextureRegion> animation;

    private boolean morphing = true;
    private boolean reverseMorphing = false;

    public final float width;
    public final float height;

    private Runnable onReverseFinishCallback;

    public Coin(TextureAtlas atlas, Array<TextureAtlas.AtlasRegion> morphRegions, Array<TextureAtlas.AtlasRegion> regions) {
        this.morphAnimation = new Animation<>(0.05f, morphRegions);
        // The morph-out plays the morph-in frames backwards, so both last equally long (4 frames
        // at 0.05s give 0.2s) and the morph-out ends on the first morph-in frame.
        this.reverseMorphAnimation = new Animation<>(0.05f, morphRegions);
        this.reverseMorphAnimation.setPlayMode(Animation.PlayMode.REVERSED);

        this.shadowRegion = atlas.findRegion("shadow/f01");
        this.animation = new Animation<>(0.05f, regions);
        this.region = this.morphAnimation.getKeyFrame(0);
        // Size is taken from the first morph-in frame, so draw's vertical offset assumes every
        // frame has that height.
        this.width = this.region.getRegionWidth();
        this.height = this.region.getRegionHeight();
    }

    public void act(float delta) {
        time += delta;

        //play the first morphing until it is done
        if (morphing && !morphAnimation.isAnimationFinished(time)) {
            this.region = morphAnimation.getKeyFrame(time);
            return;
        }

        //do reverse morphing when coin is done
        if (reverseMorphing && !reverseMorphAnimation.isAnimationFinished(time)) {
            region = reverseMorphAnimation.getKeyFrame(time);
            return;
        }

        //reset animation cycle
        if (morphing) {
            morphing = false;
            // Restarting at this frame's delta rather than 0 keeps the step just taken. A
            // morph-out requested during the morph-in skipped the check above, because the old
            // time already passed the shared duration, so it starts from here.
            time = delta;
        }

        //when reverse morphing is done, call callback
        if (reverseMorphing && reverseMorphAnimation.isAnimationFinished(time)) {
            reverseMorphing = false;
            // The callback must have been set through setReverseMorphing, and region keeps the
            // last morph-out frame for this step.
            onReverseFinishCallback.run();
            return;
        }

        // Loops by hand: for example, 6 frames at 0.05s finish at time 0.3, and time drops back to
        // delta.
        if (animation.isAnimationFinished(time)) {
            time = delta;
        }

        this.region = animation.getKeyFrame(time);
    }

    public void draw(Batch batch, float x, float y) {
        // Shadow and coin are drawn at the same point, lifted half the coin height above y.
        batch.draw(getShadowRegion(), x, (height / 2f) + y);
        batch.draw(getRegion(), x, y + (height / 2f));
    }

    public TextureRegion getRegion() {
        return region;
    }

    public TextureRegion getShadowRegion() {
        return shadowRegion;
    }

    public void setReverseMorphing(Runnable onFinishCallback) {
        // Further requests while a morph-out is pending are ignored, so the first callback is the
        // one kept.
        if (!this.reverseMorphing) {
            this.reverseMorphing = true;
            this.onReverseFinishCallback = onFinishCallback;
            // The morph-out plays from its start; a morph-in still playing restarts the clock
            // when it ends.
            if (!morphing) this.time = 0;
        }
    }

    public void reset() {
        this.time = 0;
        morphing = true;
        reverseMorphing = false;
        onReverseFinishCallback = null;
        this.region = morphAnimation.getKeyFrame(0);
    }
}
