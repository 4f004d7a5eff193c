/*
 * Tween-engine bridge for any Sprite with the single property SCALE: getValues reads scaleX as one
 * value and setValues applies one value to both axes; other types read and write nothing.
 */
package org.norreria.core.others;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteAccessor implements TweenAccessor<Sprite> {

    public static final int SCALE = 1;

    @Override
    public int getValues(Sprite target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case SCALE: returnValues[0] = target.getScaleX(); return 1;
            default: return 0;
        }
    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case SCALE: target.setScale(newValues[0]); break;
            default: break;
        }
    }
}
