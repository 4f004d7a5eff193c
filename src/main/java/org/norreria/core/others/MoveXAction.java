/*
 * Scene2d action that slides its target horizontally from the x read in begin to endX, measured at
 * the chosen alignment point.
 */
package org.norreria.core.others;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

public class MoveXAction extends TemporalAction {
    private float startX, endX;
    private int alignment = Align.bottomLeft;

    protected void begin() {
        startX = target.getX(this.alignment);
    }

    protected void update(float percent) {
        float x;
        if (percent == 0)
            x = startX;
        else if (percent == 1)
            x = endX;
        else
            x = startX + (endX - startX) * percent;
        target.setX(x, this.alignment);
    }

    /**
     * Only alignment goes back to bottomLeft; endX keeps its value.
     */
    public void reset() {
        super.reset();
        this.alignment = Align.bottomLeft;
    }

    public void setPosition(float x) {
        endX = x;
    }

    /**
     * Returns the destination, not the target's current x.
     */
    public float getX() {
        return endX;
    }

    public void setX(float x) {
        this.endX = x;
    }

    public float getStartX() {
        return startX;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}
