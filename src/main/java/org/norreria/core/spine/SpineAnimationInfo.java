/*
 * Describes one pooled animation step: the key it is registered under, the Spine animation name,
 * whether it loops, the id of a follow-up step, its time scale and an optional listener. Instances
 * come only from the static build overloads, which all fill a shared Pool object; free hands one
 * back, and the pool's reset restores the defaults. AnimationAdapter gives listeners empty
 * defaults and counts completions between a start and an interrupt or dispose.
 */
package org.norreria.core.spine;

import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class SpineAnimationInfo implements Pool.Poolable {
    public float duration       = 0;
    public float timeScale      = 1;
    public int id;
    public int next             = -1;
    public String animationId   = null;
    public AnimationListener listener;
    public boolean loop         = false;
    public boolean nextResetsBody = true;

    /**
     * The private constructor forces creation through build and therefore through the pool.
     */
    private SpineAnimationInfo() {}

    public static SpineAnimationInfo build(int id, String animationId, boolean loop) {
        return build(id, animationId, loop, -1);
    }

    public static SpineAnimationInfo build(int id, String animationId, boolean loop, AnimationListener listener) {
        return build(id, animationId, loop, -1, true, listener);
    }

    public static SpineAnimationInfo build(int id, String animationId, boolean loop, int next) {
        return build(id, animationId, loop, next, true);
    }

    public static SpineAnimationInfo build(int id, String animationId, boolean loop, int next, AnimationListener listener) {
        return build(id, animationId, loop, next, true, listener);
    }

    public static SpineAnimationInfo build(int id, String animationId, boolean loop, int next, boolean nextResetsBody) {
        return build(id, animationId, loop, next, nextResetsBody, null);
    }

    public static SpineAnimationInfo build(int id, String animationId, boolean loop, int next, boolean nextResetsBody, AnimationListener listener) {
        // Every overload ends here with defaults of next -1, nextResetsBody true and no listener;
        // duration and timeScale are not set, so they keep the values that reset or the field
        // initialisers give, 0 and 1.
        final SpineAnimationInfo info = pool.obtain();
        info.id = id;
        info.animationId = animationId;
        info.loop = loop;
        info.next = next;
        info.nextResetsBody = nextResetsBody;
        info.listener = listener;
        return info;
    }

    @Override
    public void reset() {
        id = -1;
        animationId = null;
        duration = 0;
        timeScale = 1;
        next = -1;
        loop = false;
        nextResetsBody = true;
        listener = null;
    }

    public static void free(SpineAnimationInfo info) {
        // The pool calls reset on the freed object, so the info must not be used afterwards.
        pool.free(info);
    }

    private static final Pool<SpineAnimationInfo> pool = new Pool<SpineAnimationInfo>() {
        @Override
        protected final SpineAnimationInfo newObject () {
            return new SpineAnimationInfo();
        }
    };

    public static interface AnimationListener {
        void onStart();
        void onEnd();
        void onComplete(AnimationState.TrackEntry entry);
        void onEvent(AnimationState.TrackEntry entry, Event event);
        void interrupt();
        void dispose();
    }

    public static class AnimationAdapter implements AnimationListener {
        /**
         * Counts completions since the last start, interrupt or dispose.
         */
        int loopCount;

        @Override
        public void onStart() {
            loopCount = 0;
        }

        @Override
        public void onEnd() {}

        @Override
        public void onComplete(AnimationState.TrackEntry entry) {
            loopCount++;
            // With the default onComplete(int), which calls onComplete() and zeroes the count,
            // each completion reports 1; a subclass that overrides onComplete(int) sees 1, 2, 3
            // across three completions.
            onComplete(loopCount);
        }

        @Override
        public void onEvent(AnimationState.TrackEntry entry, Event event) {
            // The track entry is dropped; only the Spine event is passed on.
            onEvent(event);
        }

        @Override
        public void interrupt() {
            resetLoop();
        }

        @Override
        public void dispose() {
            resetLoop();
        }

        protected void resetLoop() {
            loopCount = 0;
        }

        public void onEvent(Event event) {}
        public void onComplete(int loopCount) {
            onComplete();
        }
        public void onComplete() {
            loopCount = 0;
        }
    }
}
