/*
 * Runs Runnables after a delay measured in summed frame times, through two selectable instances, 0
 * and 1, each with its own task list and task pool. add obtains a pooled Task, sets its callback
 * and delay, and appends it. update must be called each frame with the frame time; it ticks every
 * pending task, runs those whose delay has passed, and returns finished or cancelled tasks to the
 * pool. The static methods lock the selected instance, so add, update and clear on one instance do
 * not interleave.
 */
package org.norreria.core.system;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class Tasker {
    public final static int SystemInstance = 0;
    public final static int DefaultInstance = 1;

    private static Tasker[] instance = {null, null};

    private final Array<Task> tasks;
    private final TaskPool pool;

    public class Task implements Runnable, Pool.Poolable {
        private Runnable call;
        private float delay;
        private float elapsed;
        /**
         * Set once the callback has run, or has been skipped because of cancellation; a processed
         * task is never run again.
         */
        private boolean processed;
        private boolean cancelled;

        Task() {
            delay = 0;
            elapsed = 0;
            processed = false;
            cancelled = false;
        }

        @Override
        public void run() {
            if (processed)
                return;
            synchronized (this) {
                if (!cancelled)
                    call.run();
                processed = true;
            }
        }

        /**
         * Returns true when the task should leave the list: it was cancelled, or its summed time
         * reached the delay and it just ran. A delay of 0 runs on the first update.
         */
        private boolean tick(float deltaTime) {
            if (cancelled)
                return true;
            if (processed)
                return false;
            elapsed += deltaTime;
            if (elapsed >= delay) {
                run();
                return true;
            }
            return false;
        }

        /**
         * Cancelling only marks the task; the next update drops it without running the callback.
         */
        public void cancel() {
            synchronized (this) {
                cancelled = true;
            }
        }

        @Override
        public void reset() {
            call = null;
            delay = 0;
            elapsed = 0;
            processed = false;
            cancelled = false;
        }
    }

    private class TaskPool extends PreLoadablePool<Task> {
        public TaskPool() {
            super();
            preload(10);
        }

        @Override
        protected Task newObject() {
            return new Task();
        }

        public Task obtain(Runnable call, float delay) {
            Task t = super.obtain();
            t.call = call;
            t.delay = delay;
            return t;
        }
    }

    private Tasker() {
        tasks = new Array<>(true, 12);
        pool = new TaskPool();
    }

    public static synchronized Tasker getInstance() {
        return getInstance(DefaultInstance);
    }

    /**
     * select must be SystemInstance or DefaultInstance; any other value falls outside the two-slot
     * array.
     */
    public static synchronized Tasker getInstance(int select) {
        if (instance[select] == null)
            instance[select] = new Tasker();
        return instance[select];
    }

    public static synchronized Task add(Runnable call) {
        return add(call, 0);
    }

    public static synchronized Task add(Runnable call, float delay) {
        return add(call, delay, DefaultInstance);
    }

    public static Task add(Runnable call, float delay, int select) {
        Tasker tasker = getInstance(select);
        synchronized (instance[select]) {
            Task t = tasker.pool.obtain(call, delay);
            tasker.add(t);
            return t;
        }
    }

    private void add(Task task) {
        tasks.add(task);
    }

    public static synchronized void update(float deltaTime) {
        update(deltaTime, DefaultInstance);
    }

    public static synchronized void update(float deltaTime, int select) {
        Tasker tasker = getInstance(select);
        synchronized (instance[select]) {
            if (tasker.tasks.size > 0)
                for (int i = 0; i < tasker.tasks.size; i++) {
                    Task task = tasker.tasks.get(i);
                    synchronized (task) {
                        if (!task.processed)
                            if (task.tick(deltaTime)) {
                                // The next task moves into this index, so the loop visits it.
                                tasker.tasks.removeValue(task, true);
                                i--;
                                // Freed tasks go back to the pool for reuse by later add calls, so
                                // a caller's Task handle may then refer to another callback.
                                tasker.pool.free(task);
                            }
                    }
                }
        }
    }

    public static void clear() {
        clear(DefaultInstance);
    }

    public static void clear(int select) {
        Tasker tasker = getInstance(select);
        synchronized (instance[select]) {
            if (tasker.tasks.size > 0) {
                // Pending tasks return to the pool without running.
                for (Task task : tasker.tasks) {
                    tasker.pool.free(task);
                }
                tasker.tasks.clear();
            }
        }
    }
    

    public static void dispose() {
        // Only drops the references; the next getInstance builds a fresh instance with an empty
        // list.
        instance[SystemInstance] = null;
        instance[DefaultInstance] = null;
    }
}
