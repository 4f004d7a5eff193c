package org.norreria.core.system;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.SnapshotArray;

import org.norreria.core.interfaces.IDrawable;

/**
 * Backed by a SnapshotArray, so items can be added or removed during iteration. Such changes go to
 * a copy until end().
 */
public class DrawableGroup {

    // Array of IDrawable in the group
    private final SnapshotArray<IDrawable> drawables;

    // Method to iterate the group and do something with them
    public interface Iterate {
        void next(IDrawable item);
    }

    public DrawableGroup(int initialCapacity, boolean ordering){
        // With ordering false, removal moves the last item into the gap, so draw order is not
        // kept.
        this.drawables = new SnapshotArray<IDrawable>(ordering, initialCapacity, IDrawable.class);
    }

    // Add an item to the Group
    public final void addItem(IDrawable item){
        drawables.add(item);
    }

    // Remove an item from the group
    public final void removeItem(IDrawable item) {
        // Matches with equals(), not identity.
        drawables.removeValue(item, false);
    }

    // Update the speed and time of every item
    public final void update(float speed, float delta){
        // begin() returns the backing array, which can be longer than size, so the loop stops at
        // size.
        IDrawable[] items = drawables.begin();
        for (int i = 0, n = drawables.size; i < n; i++) {
            if (items[i] == null)continue;

            items[i].setSpeed(speed);
            items[i].update(delta);
        }
        drawables.end();
    }

    // Draw the items
    public final void draw(Batch painter){
        draw(painter, false);
    }

    public final void draw(Batch painter, boolean reverseDraw){
        // Returning before begin() keeps begin and end paired.
        if (drawables.size == 0) return;

        IDrawable[] items = drawables.begin();
        try {
            // These loops walk the backing array rather than size; null slots are skipped.
            if (reverseDraw) {
                for (int i = items.length - 1; i >= 0; i--) {
                    if (items[i] == null) continue;
                    items[i].draw(painter);
                }
            } else {
                for (int i = 0, n = items.length; i < n; i++) {
                    if (items[i] == null) continue;
                    items[i].draw(painter);
                }
            }
        }catch(ArrayIndexOutOfBoundsException e){
            Gdx.app.log("ERROR CATCHED", "Array out of bounds!");
        }
        drawables.end();
    }

    // Method for iterating the collection
    public void iterate(Iterate iterate) {
        IDrawable[] items = drawables.begin();
        for (int i = 0, n = drawables.size; i < n; i++) {
            if (items[i] == null)continue;
            iterate.next(items[i]);
        }
        drawables.end();
    }

    // Remove all drawables from the group
    public final void free(){
        // Only drops the references; the items are not disposed.
        drawables.clear();
    }
}
