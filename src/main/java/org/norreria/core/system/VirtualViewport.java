package org.norreria.core.system;

import com.badlogic.gdx.Gdx;

/**
 * A virtual area that stays whole on screen: getWidth and getHeight grow one side to the screen's
 * aspect ratio.
 */
public class VirtualViewport {
    private final float virtualWidth;
    private final float virtualHeight;

    public VirtualViewport(float virtualWidth, float virtualHeight) {
        this.virtualWidth = virtualWidth;
        this.virtualHeight = virtualHeight;
    }

    public float getVirtualWidth() {
        return virtualWidth;
    }

    public float getVirtualHeight() {
        return virtualHeight;
    }

    /**
     * A screen wider than the virtual area widens the view; a narrower one keeps the width.
     */
    public float getWidth() {
        float aspect = (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        return aspect >= virtualWidth / virtualHeight ? virtualHeight * aspect : virtualWidth;
    }

    public float getHeight() {
        float aspect = (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        return aspect >= virtualWidth / virtualHeight ? virtualHeight : virtualWidth / aspect;
    }
}
