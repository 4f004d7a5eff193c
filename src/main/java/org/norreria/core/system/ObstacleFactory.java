/*
 * Creates, moves, draws and recycles obstacles. A pooled obstacle placed in a lane by addObstacle
 * sits both in the active list used for hit tests and in a DrawableGroup used for update and draw.
 * When it leaves the screen, its onOutOfScreen override takes it out of both, tells the optional
 * IOnRecycle listener and returns it to the pool. initialize must run first, since addObstacle
 * reads the atlas it stores.
 */
package org.norreria.core.system;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;

import org.norreria.core.entities.Obstacle;
import org.norreria.core.interfaces.IColidable;
import org.norreria.core.interfaces.IMovingObstacle;
import org.norreria.core.interfaces.IOnRecycle;
import org.norreria.core.system.utils.Lanes;
import org.norreria.libs.config.GameConfig;

public class ObstacleFactory implements IMovingObstacle {

    private static final int INITIAL_CAPACITY = 5;
    private static ObstacleFactory _instance;
    public static synchronized ObstacleFactory getInstance() {
        if (_instance == null) {
            _instance = new ObstacleFactory();
        }
        return _instance;
    }

    private ObstacleFactory() { }

    private final SnapshotArray<Obstacle> active = new SnapshotArray<Obstacle>(false, INITIAL_CAPACITY, Obstacle.class);
    private final DrawableGroup group = new DrawableGroup(INITIAL_CAPACITY, false);
    private final Pool<Obstacle> pool = new Pool<Obstacle>(INITIAL_CAPACITY) {
        @Override
        protected Obstacle newObject() {
            // Each pooled obstacle carries its own recycling, so any code calling onOutOfScreen
            // returns it to the factory without touching the pool.
            return new Obstacle() {
                @Override
                public void onOutOfScreen() {
                    group.removeItem(this);
                    active.removeValue(this, true);
                    if (listener != null) {
                        listener.callOnRecycle(this);
                    }
                    pool.free(this);
                }
            };
        }
    };

    private TextureAtlas atlas;
    private float speed;

    private boolean poolWarmedUp = false;

    private IOnRecycle listener;

    private boolean initialized = false;

    public void initialize(TextureAtlas atlas) {
        initialize(atlas, null);
    }

    public void initialize(TextureAtlas atlas, IOnRecycle listener) {
        // Only the first call takes effect; later atlases and listeners are ignored on this
        // instance.
        if (!initialized) {
            initialized = true;
            this.listener = listener;
            this.atlas = atlas;
            warmUpPool();
        }
    }

    private void warmUpPool() {
        if (poolWarmedUp) return;
        // Obtaining five fresh obstacles and freeing them all leaves five ready in the pool, so
        // the first obstacles in play don't allocate.
        pool.peak = INITIAL_CAPACITY;
        Array<Obstacle> aux = new Array<Obstacle>(INITIAL_CAPACITY * 3);
        for (int i = 0; i < INITIAL_CAPACITY; i++) {
            aux.add(pool.obtain());
        }
        for (Obstacle item : aux) {
            pool.free(item);
        }
        poolWarmedUp = true;
    }

    public Obstacle addObstacle(int level) {
        final Obstacle obstacle = pool.obtain();
        obstacle.id = getRandomObstacleType(level);
        obstacle.initialize(atlas.findRegion(obstacle.id));
        int lane = Lanes.getInstance().getRandomLane();
        // An obstacle spanning several lanes is moved off the outer lanes
        if (obstacle.usesLanes > 1) {
            if (lane == 0) {
                lane = 1;
            } else if (lane == 4) {
                lane--;
            }
        }
        // Centers the obstacle on the lane's x coordinate: a lane at 200 with an 80-wide obstacle
        // gives x 160; y starts one obstacle height above the camera height.
        obstacle.setX(Lanes.getInstance().getLane(lane) - (obstacle.getWidth() / 2));
        obstacle.setY(GameConfig.CAMERA_HEIGHT + obstacle.getHeight());
        obstacle.lane = lane;
        obstacle.run = true;
        active.add(obstacle);
        group.addItem(obstacle);

        return obstacle;
    }

    private String getRandomObstacleType(int level) {
        // random(1, size) - 1 gives an index from 0 to size - 1; with three types it picks 0, 1 or
        // 2.
        int random = MathUtils.random(1, GameConfig.getObstacleTypesByLevel(level).size) - 1;
        return GameConfig.getObstacleTypesByLevel(level).get(random);
    }

    public SnapshotArray<Obstacle> getActive() {
        return active;
    }

    public int size() {
        return active.size;
    }

    public Obstacle[] begin() {
        return active.begin();
    }

    public void end() {
        active.end();
    }

    public Obstacle isHit(final IColidable collidable) {
        Obstacle[] iterate = begin();
        // Walks a snapshot, so recycling through onOutOfScreen inside the loop doesn't disturb
        // this pass; returns the first running obstacle whose bounds overlap the collidable.
        for (int i = 0, n = iterate.length; i < n; i++) {
            if (null == iterate[i]) {
                continue;
            }
            if (iterate[i].run) {
                if (iterate[i].isHit(collidable.getBounds())) {
                    return iterate[i];
                }
            } else {
                iterate[i].onOutOfScreen();
            }
        }
        end();
        return null;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void update(float delta) {
        // Items move at the speed last passed to setSpeed, which starts at 0.
        group.update(speed, delta);
    }

    public void draw(Batch batch) {
        group.draw(batch);
    }

    public void resetAll() {
        // Running obstacles are moved back above the screen and stopped, then every obstacle
        // returns to the pool without calling the listener.
        for (Obstacle obstacle : begin()) {
            if (obstacle == null) continue;
            if (obstacle.run) {
                obstacle.setY(GameConfig.CAMERA_HEIGHT + obstacle.getHeight());
                obstacle.run = false;
            }
            group.removeItem(obstacle);
            pool.free(obstacle);
        }
        end();
        active.clear();
        group.free();
    }

    public void clearIteration() {
        active.end();
    }

    public void dispose() {
        // Unlike resetAll, obstacles go back to the pool with their position and run flag
        // unchanged.
        for (Obstacle obstacle : begin()) {
            if (obstacle == null) continue;
            pool.free(obstacle);
        }
        end();
        active.clear();
        group.free();
    }

    public void destroy() {
        _instance = null;
    }

    public void onGameFinish() {
        dispose();
    }
}
