/*
 * Tween-engine bridge for TutorialImage that reads and writes position, scale and rotation through
 * the type constants; ROTATE drives the swinging timeline in TutorialImage.start. X and Y carry
 * one value and XY two.
 */
package org.norreria.core.others;

import aurelienribon.tweenengine.TweenAccessor;

import org.norreria.core.entities.TutorialImage;

public class TutorialImageAccessor implements TweenAccessor<TutorialImage> {
    public static final int X = 1;
    public static final int Y = 2;
    public static final int XY = 3;
    public static final int SCALE = 4;
    public static final int ROTATE = 5;

    @Override
    public int getValues(TutorialImage target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case X: returnValues[0] = target.getX(); return 1;
            case Y: returnValues[0] = target.getY(); return 1;
            case XY: returnValues[0] = target.getX(); returnValues[1] = target.getY(); return 2;
            case SCALE: returnValues[0] = target.getScaleX(); return 3;
            // The current rotation in degrees is the tween's starting point, which
            // TutorialImage.start first sets to 0.
            case ROTATE: returnValues[0] = target.getRotation(); return 3;
            default: return 0;
        }
    }

    @Override
    public void setValues(TutorialImage target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case X: target.setX(newValues[0]); break;
            case Y: target.setY(newValues[0]); break;
            case XY: target.setX(newValues[0]); target.setY(newValues[1]); break;
            case SCALE: target.setScale(newValues[0]); break;
            // The Sprite turns around its origin, which TutorialImage.center places on the bottom
            // edge.
            case ROTATE: target.setRotation(newValues[0]); break;
            default: break;
        }
    }
}
