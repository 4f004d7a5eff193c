package org.norreria.core.interfaces;

import com.badlogic.gdx.math.Rectangle;

/** Interface para colisões entre maps objects **/
public interface IColidable {
    /**
     * Hit tests and bounds both use Rectangle, so objects compare directly.
     */
    boolean isHit(final Rectangle hit);
    Rectangle getBounds();
}
