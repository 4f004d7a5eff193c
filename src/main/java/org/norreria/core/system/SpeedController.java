/*
 * Holds a scroll speed that starts at a base value and ramps linearly over two seconds to a
 * level-dependent multiple of it whenever the level passed to update changes. getY turns the
 * current speed into a per-frame distance.
 */
package org.norreria.core.system;

import com.badlogic.gdx.math.Interpolation;

public class SpeedController {

	private final float defaultSpeed;
	private float speed;

	public SpeedController(float baseSpeed) {
		this.defaultSpeed = baseSpeed;
		this.speed = baseSpeed;
	}

	private static final float[] LEVEL_SPEED_MULTIPLIER = new float[]{1.0f, 1.5f, 1.5f, 1.8f, 1.8f, 1.8f, 2.0f, 2.0f, 2.5f, 2.5f, 3.0f, 3.5f};
	private int lastLevel = 1;

	private final Interpolation transitionInterpolation = Interpolation.linear;
	private float transitionElapsed = 0;
	private static final float TRANSITION_LIFETIME = 2;

	public final float getY(float delta) {
		return speed * delta;
	}

	public final float getSpeed() {
		return speed;
	}

	private float getLevelSpeedMultiplier(int level) {
		int levelIndex = Math.max(level - 1, 0);
		// Levels at or below 1 use 1.0, and levels 12 and up use 3.5.
		levelIndex = Math.min(levelIndex, LEVEL_SPEED_MULTIPLIER.length -1);
		return LEVEL_SPEED_MULTIPLIER[levelIndex];
	}

	public float update(int level, float deltaTime) {
		// Example with base 100 going from level 1 to 2: after 1 s of deltas progress is 0.5 and
		// speed is 100 + (150 − 100) × 0.5 = 125; at 2 s it reaches 150 and level 2 becomes the
		// new start. If the level changes again mid-ramp, the elapsed time carries over.
		if (level != lastLevel) {
			transitionElapsed += deltaTime;
			float progress = Math.min(1, transitionElapsed / TRANSITION_LIFETIME);
			float interpolationValue = transitionInterpolation.apply(progress);

			float lastSpeed = defaultSpeed * getLevelSpeedMultiplier(lastLevel);
			float currentSpeed = defaultSpeed * getLevelSpeedMultiplier(level);

			updateSpeed(lastSpeed + (currentSpeed - lastSpeed) * interpolationValue);
			if (interpolationValue >= 1) {
				lastLevel = level;
				transitionElapsed = 0;
			}
		}

		return this.speed;
	}

	public final void updateSpeed(float speed) {
		this.speed = speed;
	}

	public final void reset() {
		this.speed = defaultSpeed;
		this.lastLevel = 1;
		this.transitionElapsed = 0;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}
}
