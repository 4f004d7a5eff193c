package org.norreria.libs.config;

import com.badlogic.gdx.utils.Array;

/**
 * Game wide settings. The camera size may be overwritten by MainGame on iPad; the tables are
 * filled by init().
 */
public class GameConfig {
    public static float CAMERA_WIDTH = 480;
    public static float CAMERA_HEIGHT = 800;

    public static final float GAME_LEFT_LIMIT = 40;
    public static final float START_GHOST_FLAGS_AT = 200;

    /**
     * Hand x and y offsets, mouth offset below the body top and mouth x offset.
     */
    public static final float[] GAME_OVER_ACTOR_POS = {110, 40, 62, 0};

    public static final String[] PLAYER_NAMES = new String[3];
    public static final int[] PLAYER_PRICES = new int[3];

    public static final Array<Integer> IGNORE_RUNNERS = new Array<Integer>();

    /**
     * Entry i holds the obstacle region names allowed from level i + 1 on.
     */
    private static final Array<Array<String>> OBSTACLES_BY_LEVEL = new Array<Array<String>>();

    public static void init() {
        PLAYER_NAMES[0] = "Bull";
        PLAYER_NAMES[1] = "Blue";
        PLAYER_NAMES[2] = "Red";

        PLAYER_PRICES[0] = 0;
        PLAYER_PRICES[1] = 1500;
        PLAYER_PRICES[2] = 3000;

        IGNORE_RUNNERS.clear();

        OBSTACLES_BY_LEVEL.clear();
        OBSTACLES_BY_LEVEL.add(new Array<String>(new String[]{"barrel", "cone"}));
        OBSTACLES_BY_LEVEL.add(new Array<String>(new String[]{"barrel", "cone", "fence"}));
        OBSTACLES_BY_LEVEL.add(new Array<String>(new String[]{"barrel", "cone", "fence", "car"}));
    }

    /**
     * Levels start at 1; a level past the table uses its last entry.
     */
    public static Array<String> getObstacleTypesByLevel(int level) {
        int index = Math.min(Math.max(level - 1, 0), OBSTACLES_BY_LEVEL.size - 1);
        return OBSTACLES_BY_LEVEL.get(index);
    }
}
