/*
 * Timed round: tick adds frame deltas only while started and not paused, and once the total
 * reaches totalTime the mode stops and its timer resets. With totalTime 60 and ticks of 0.5 it
 * ends on the 120th tick.
 */
package org.norreria.core.system;

public class GameMode {
    private float time = 0;
    private boolean run = false;
    private boolean paused = false;
    private float totalTime;

    public GameMode(int totalTime) {
        this.totalTime = totalTime;
    }

    public void tick(float delta) {
        if (!this.run || this.paused) return;
        this.time += delta;

        if (time >= totalTime) {
            modeOver();
        }
    }

    public boolean isRunning() {
        return run;
    }

    public void modeOver() {
        this.run = false;
        this.reset();
    }

    public void start() {
        this.run = true;
        reset();
    }

    public void reset() {
        this.time = 0;
        this.paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
