/*
 * Shows a tutorial hint sprite that animates only while running is true, in one of two modes
 * chosen at construction. In TOUCH mode, draw drives tick, which swaps between two textures. In
 * ACCELEROMENTER mode, start adds a looping rotation timeline to the shared MainGame.tweenManager,
 * which turns the sprite through TutorialImageAccessor. stop frees that timeline and runs
 * onFinish.
 */
package org.norreria.core.entities;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

import org.norreria.core.MainGame;
import org.norreria.core.others.TutorialImageAccessor;

public class TutorialImage extends Sprite {
    public static final int TOUCH = 0;
    public static final int ACCELEROMENTER = 1;

    public float x = 0f;
    public float y = 0f;
    public boolean running = false;

    private float ticks = 0;
    private int current_texture = 0;

    private Texture texture1;
    private Texture texture2;

    private int type;

    private Timeline tween;
    public Runnable onFinish;

    public TutorialImage ( int type, Texture texture1 ) {
        this( type, texture1, null );
    }

    /**
     * TOUCH mode needs a second texture to flip to, so a null texture2 throws here.
     */
    public TutorialImage ( int type, Texture texture1, Texture texture2 ) {
        super( texture1 );
        this.type = type;
        this.texture1 = texture1;
        this.texture2 = texture2;

        if( type == TOUCH && this.texture2 == null ) {
            throw new NullPointerException("Missing texture");
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if( running ) {
            this.tick( parentAlpha );
            super.draw(batch);
        }
    }

    /**
     * Adds dt to ticks and, once the total exceeds 1, zeroes it and flips between the two
     * textures; e.g. steps of 0.4 flip on the third call at 1.2, and the 0.2 overrun is dropped.
     */
    private void tick( float dt ) {
        if( type == TOUCH ) {
            //Atualiza os ticks
            this.ticks += dt;

            //Verifica se chegou em 1 segundo
            if( this.ticks > 1f ) {
                //Reseta ticks
                this.ticks = 0;

                //Inverte textura
                this.current_texture = this.current_texture == 0 ? 1 : 0;
                this.setTexture( this.current_texture == 0 ? this.texture1 : this.texture2 );
            }
        }
    }

    /**
     * e.g. width 200 and centerX 400 give x 300; origin y 0 makes rotation pivot on the bottom
     * edge.
     */
    public void center ( float centerX ) {
        this.setPosition(centerX - this.getWidth() / 2f, -80f);
        this.setOrigin( this.getOriginX(), 0f );
    }

    public void start () {
        this.running = true;

        // Each cycle swings 0, 10, 0, -10, 0 degrees in 0.5-second steps, repeating forever with a
        // 0.5-second pause between cycles.
        if( this.type == ACCELEROMENTER ) {
            this.tween = Timeline.createSequence()
                    .push(Tween.set(this, TutorialImageAccessor.ROTATE).target(0))
                    .push(Tween.to(this, TutorialImageAccessor.ROTATE, 0.5f).target(10))
                    .push(Tween.to(this, TutorialImageAccessor.ROTATE, 0.5f).target(0))
                    .push(Tween.to(this, TutorialImageAccessor.ROTATE, 0.5f).target(-10))
                    .push(Tween.to(this, TutorialImageAccessor.ROTATE, 0.5f).target(0))
                    .repeat( -1, 0.5f);
            MainGame.tweenManager.add(this.tween);
        }
    }

    public void stop () {
        this.running = false;

        if( this.tween != null ) {
            this.tween.kill();
            this.tween.free();
            this.tween = null;
        }

        // onFinish runs without a null check, so it must be set before stop.
        this.onFinish.run();
    }
}
