/*
 * Draws a game-over character from three parts: a body sprite, a hand sprite and a mouth region.
 * setPosition places the body and hand, and it computes the mouth's anchor in the private x and y
 * fields. act swaps the mouth for a random frame every 0.2 seconds, but only when the atlas holds
 * more than one mouth frame. draw layers the parts differently for the animated and static cases.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import org.norreria.core.system.Scaler;
import org.norreria.core.system.utils.TextureAtlasUtils;
import org.norreria.libs.config.GameConfig;

public class GameOverActor extends Actor {
    private final Sprite main;
    private final Sprite hand;
    private final Array<TextureAtlas.AtlasRegion> frames;
    private float stateTime;
    private TextureRegion reg;
    private boolean isMouthAnimated;
    private float maxWidth = 0;
    private float x = 0f;
    private float y = 0f;

    public GameOverActor(TextureAtlas atlas) {
        main = new Sprite(atlas.findRegion("Character/body"));
        hand = new Sprite(atlas.findRegion("Character/micro"));

        // isMouthAnimated is true only when at least two frames share the prefix.
        frames = TextureAtlasUtils.findRegionsByPrefix(atlas, "Character/mouth animation/f");
        isMouthAnimated = frames.size > 1;

        // maxWidth is the widest mouth frame, so every frame can be centred in the same band.
        maxWidth = 0;
        if (isMouthAnimated) {
            for (TextureRegion r : frames) {
                if (maxWidth < r.getRegionWidth()) {
                    maxWidth = r.getRegionWidth();
                }
            }
        }else {
            maxWidth = frames.get(0).getRegionWidth();
        }

        reg = frames.get(0);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        main.setPosition(x, y);
        hand.setPosition(GameConfig.GAME_OVER_ACTOR_POS[0] + x, Scaler.applyScale(GameConfig.GAME_OVER_ACTOR_POS[1]) + y);
        // Centres the mouth band on the body using integer halves of the body width. For example,
        // a body 200 wide and maxWidth 60 give an offset of 100 - 30 = 70, plus
        // GAME_OVER_ACTOR_POS[3].
        this.x = x + (main.getRegionWidth() / 2 - maxWidth / 2) + GameConfig.GAME_OVER_ACTOR_POS[3];
        this.y = y + main.getRegionHeight() - GameConfig.GAME_OVER_ACTOR_POS[2];
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (isMouthAnimated) {
            stateTime += delta;
            // The timer is set to zero rather than reduced by 0.2, so any time left over in that
            // frame is dropped.
            if (stateTime >= 0.2f) {
                stateTime = 0;
                reg = getRandomFrame();
            }
        }
    }

    private TextureRegion getRandomFrame() {
        // random(1, size) is inclusive, so subtracting one yields any index from 0 to size - 1,
        // and the current frame can be picked again.
        return frames.get(MathUtils.random(1, frames.size) - 1);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // When the mouth is animated, the hand is drawn last so it covers the mouth. Otherwise the
        // hand sits behind the body.
        if (isMouthAnimated) {
            main.draw(batch, parentAlpha);
        }else {
            hand.draw(batch, parentAlpha);
            main.draw(batch, parentAlpha);
        }

        // Centres the current frame inside the maxWidth band using its scaled width.
        batch.draw(reg, x + (maxWidth / 2 - Scaler.applyScale(reg.getRegionWidth()) / 2), y);

        if (isMouthAnimated) {
            hand.draw(batch, parentAlpha);
        }
    }
}
