/*
 * Lazily created singleton holding the three players in a fixed order. getById indexes that order,
 * so each player's id must equal its position. getAll returns the same array the factory holds.
 */
package org.norreria.core.settings;

import com.badlogic.gdx.utils.Array;

/**
 * The players the shop offers, indexed by their id.
 */
public class PlayerFactory {
    private static PlayerFactory _instance;

    private final Array<PlayerBase> players = new Array<PlayerBase>();

    private PlayerFactory() {
        players.add(new NormalPlayer());
        players.add(new MediumPlayer());
        players.add(new StrongPlayer());
    }

    /**
     * Synchronized so two first calls at once still build a single instance.
     */
    public static synchronized PlayerFactory getInstance() {
        if (_instance == null) {
            _instance = new PlayerFactory();
        }
        return _instance;
    }

    public PlayerBase getById(int id) {
        return players.get(id);
    }

    public Array<PlayerBase> getAll() {
        return players;
    }
}
