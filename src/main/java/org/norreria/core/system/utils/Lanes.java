/*
 * Splits the playfield width between the left and right limits into five equal lanes and keeps the
 * x coordinate of each lane's centre in a singleton.
 */
package org.norreria.core.system.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;

import org.norreria.libs.config.GameConfig;

public class Lanes {

    private static Lanes _instance;
    public final int totalLanes = 5;	// TODO: unuhardcode
    private final float[] lanes = new float[totalLanes];

    private Lanes() {
        // Example: with a camera 480 wide and a limit of 40, each lane is ceil(400 / 5) = 80 wide
        // and the centres are 80, 160, 240, 320 and 400.
        final float laneSize = (float) Math.ceil((GameConfig.CAMERA_WIDTH - (GameConfig.GAME_LEFT_LIMIT * 2.0f)) / (float) totalLanes);
        for (int a=0; a<totalLanes; a++) {
            lanes[a] = GameConfig.GAME_LEFT_LIMIT + (laneSize / 2.0f) + (laneSize * a);
        }
    }

    public static Lanes getInstance() {
        if (_instance == null) {
            _instance = new Lanes();
        }
        return _instance;
    }

    /**
     * Debug only
     */
    public void debug(ShapeRenderer shapeRenderer) {
        for (int a=0; a<totalLanes; a++) {
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setColor(Color.ORANGE);
            shapeRenderer.line(lanes[a], 0, lanes[a], GameConfig.CAMERA_HEIGHT);
            shapeRenderer.end();
        }
    }

    /**
     * Get a lane
     */
    public float getLane(int laneIndex) {
        // laneIndex must be 0 to 4; getRandomLane returns only values in that inclusive range.
        return lanes[laneIndex];
    }

    /**
     * Get a random lane
     */
    public int getRandomLane() {
        return MathUtils.random(0, totalLanes-1);
    }
}
