/*
 * Holds a player's numeric id and speed. The id indexes the GameConfig name and price arrays, so
 * it must lie within both arrays' bounds.
 */
package org.norreria.core.settings;

import org.norreria.libs.config.GameConfig;

public abstract class PlayerBase {
    private final int id;
    private final float speed;

    public PlayerBase(int id, float speed) {
        this.id = id;
        this.speed = speed;
    }

    public final int getId() {
        return id;
    }

    public String getSpriteId() {
        return GameConfig.PLAYER_NAMES[id];
    }

    public final float getSpeed() {
        return speed;
    }

    public final int getPrice() {
        return GameConfig.PLAYER_PRICES[id];
    }
}
