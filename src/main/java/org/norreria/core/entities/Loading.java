/*
 * Plays a looping loading animation built from every region in the atlas, at 0.1 seconds per
 * frame. It is drawn at the public x, y, width and height fields, not at the Actor's own position
 * and size.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Loading extends Actor {
    public float x;
    public float y;
    public float width;
    public float height;

    private Animation<TextureRegion> animation;
    private TextureRegion region;
    private float stateTime = 0f;

    public Loading(TextureAtlas atlas) {
        this.animation = new Animation<>(0.1f,  atlas.getRegions());
        this.animation.setPlayMode(Animation.PlayMode.LOOP);

        this.region = this.animation.getKeyFrame(0);

        // The default draw size comes from the first frame. Callers can overwrite the public
        // fields afterwards.
        this.width = this.region.getRegionWidth();
        this.height = this.region.getRegionHeight();
    }

    @Override
    public void act(float delta) {
        // stateTime grows without bound, and LOOP mode wraps it back onto the frame sequence.
        stateTime += delta;
        region = animation.getKeyFrame(stateTime);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(region, x, y, width, height);
    }
}
