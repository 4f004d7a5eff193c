/*
 * Tween-engine bridge for PowerUpCube: the constants X, Y, XY and SCALE pick a property. getValues
 * copies its current values into the array, returning one for X and Y and two for XY. setValues
 * writes interpolated values back.
 */
package org.norreria.core.others;

import aurelienribon.tweenengine.TweenAccessor;

import org.norreria.core.entities.PowerUpCube;

public class PowerUpCubeAccessor implements TweenAccessor<PowerUpCube> {
    public static final int X = 1;
    public static final int Y = 2;
    public static final int XY = 3;
    public static final int SCALE = 4;

    @Override
    public int getValues(PowerUpCube target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case X: returnValues[0] = target.getX(); return 1;
            case Y: returnValues[0] = target.getY(); return 1;
            case XY: returnValues[0] = target.getX(); returnValues[1] = target.getY(); return 2;
            case SCALE: returnValues[0] = target.getScaleX(); return 3;
            default: return 0;
        }
    }

    @Override
    public void setValues(PowerUpCube target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case X: target.setX(newValues[0]); break;
            case Y: target.setY(newValues[0]); break;
            case XY: target.setX(newValues[0]); target.setY(newValues[1]); break;
            // One scale value goes to both axes; only scaleX is read back.
            case SCALE: target.setScale(newValues[0]); break;
            default: break;
        }
    }
}
