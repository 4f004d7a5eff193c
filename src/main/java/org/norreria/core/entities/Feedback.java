/*
 * Base scene2d actor for feedback effects; start stores a sprite for subclasses and returns this
 * for chaining.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Base class for feedback actors
 */
public abstract class Feedback extends Actor {
    protected Sprite sprite;

    public Feedback start(Sprite sprite, float x, float y) {
        this.sprite = sprite;

        return this;
    }
}
