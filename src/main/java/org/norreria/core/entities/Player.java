/*
 * A Spine-animated runner with two states, RUNNING and DEAD. setState(States) maps each state to a
 * Spine animation id and applies it through the inherited integer setState. While running, act
 * refreshes a hitbox centred on X. Once dead, the bounds freeze and the death animation advances
 * in fixed 0.017-second steps from both act and draw.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.SkeletonRenderer;

import org.norreria.core.interfaces.IColidable;
import org.norreria.core.settings.PlayerBase;
import org.norreria.core.spine.SpineActor;
import org.norreria.core.spine.SpineAnimationInfo;

public class Player extends SpineActor implements IColidable {
    private static final int ANIM_RUN = 0;
    private static final int ANIM_DEAD = 1;
    public static final float VERTICAL_POSITION = 50;
    public final Rectangle bounds;
    private final PlayerBase settings;
    private Player.States state = Player.States.RUNNING;

    public Player(PlayerBase settings, SkeletonRenderer renderer, TextureAtlas atlas, FileHandle skeletonFile) {
        super(renderer, atlas, skeletonFile);

        // The skin name is the lowercased sprite id from the settings.
        setSkin(settings.getSpriteId().toLowerCase());

        addAnimation(SpineAnimationInfo.build(ANIM_RUN, "run", true));
        addAnimation(SpineAnimationInfo.build(ANIM_DEAD, "dead", false));

        setState(ANIM_RUN);

        this.settings = settings;
        this.bounds = new Rectangle();
    }

    public void setState(Player.States newState) {
        // Returning early on the same state stops the current animation from restarting.
        if (state.equals(newState)) {
            return;
        }

        state = newState;

        if (state == States.DEAD) {
            setState(ANIM_DEAD);
        } else {
            setState(ANIM_RUN);
        }
    }

    public void setDead() {
        // A z-index this large moves the player to the end of its parent's children, so it draws
        // above its siblings.
        setZIndex(3999);
        setState(States.DEAD);
    }

    public final boolean isDead() {
        return state.equals(States.DEAD);
    }

    @Override
    public void setX(float x) {
        setPosition(x, getY());
    }

    @Override
    public void setY(float y) {
        setPosition(getX(), y);
    }

    @Override
    public void act(float delta) {
        // A dead player ignores the frame delta and uses a fixed step.
        delta = state.equals(Player.States.DEAD) ? 0.017f : delta;

        if (!state.equals(States.DEAD)) {
            updateBounds();
        }

        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (state.equals(Player.States.DEAD)) {
            // A dead player also advances its animation from draw, on top of any act call the
            // stage makes.
            act(0.017f);
        }

        super.draw(batch, parentAlpha);
    }

    public float getVelocity(int level) {
        // For example, settings speed 5 at level 10 gives 5 + 2 = 7.
        return settings.getSpeed() + (level * 0.2f);
    }

    private void updateBounds() {
        float widthOffset = -100;
        float width = getWidth() + widthOffset;

        // The hitbox is 100 narrower than the actor, centred on getX(), starts 10 above getY() and
        // is half the actor's height. A width of 300 gives a box 200 wide starting at x - 100.
        bounds.set((getX() - width / 2), getY() + 10, width, getHeight() / 2);
    }

    public float getHorizontalBounds() {
        // Matches the hitbox width used by updateBounds.
        return getWidth() - 100;
    }

    @Override
    public Rectangle getBounds() {
        return bounds;
    }

    @Override
    public boolean isHit(Rectangle rectangle) {
        // Only a running player can be hit.
        return state.equals(Player.States.RUNNING) && bounds.overlaps(rectangle);
    }

    @Override
    public void reset() {
        setState(States.RUNNING);
    }

    public enum States {
        RUNNING, DEAD
    }
}
