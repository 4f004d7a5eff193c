/*
 * Holds moving obstacles and drives them together. On each update a shared SpeedController
 * advances using the level, and its speed is pushed into every non-null object before that object
 * updates.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.SnapshotArray;

import org.norreria.core.interfaces.IMovingObstacle;
import org.norreria.core.system.SpeedController;

/**
 * A basic wrapper that takes obstacles/objects in group
 */
public class ObjectGroup {
    public final SnapshotArray<IMovingObstacle> objects;
    private final SpeedController speedController;

    public ObjectGroup(float speed, int poolSize) {
        this.objects = new SnapshotArray<>(false, poolSize, IMovingObstacle.class);
        this.speedController = new SpeedController(speed);
        // The speed is forced to 350 right after construction, which matches what reset does.
        this.speedController.setSpeed(350);
    }

    public void addItem(IMovingObstacle object) {
        if (object == null) {
            Gdx.app.error("[ObjectGroup]","Invalid null object");
            return;
        }

        objects.add(object);
    }

    public void update(int level, float delta) {
        this.speedController.update(level, delta);
        float speed = this.speedController.getSpeed();

        // begin() hands back a snapshot, so objects added or removed during updates change only
        // the backing array and not this loop. end() must follow every begin().
        for (IMovingObstacle o : objects.begin()) {
            if (o != null) {
                o.setSpeed(speed);
                o.update(delta);
            }
        }

        objects.end();
    }

    /**
     * Only the speed is restored here; the objects stay in the array.
     */
    public void reset() {
        this.speedController.reset();
        this.speedController.setSpeed(350);
    }
}
