/*
 * A pooled, Spine-animated runner that scrolls down the screen, dodges between lanes, can turn
 * into a coin, and is recycled once it leaves the screen or finishes dying. Each frame, act
 * advances the skeleton and any actions, then runs the running-state checks: bounds, scale clamp
 * and stuck detection. It then handles death and moves the runner from an internal position
 * vector, mapped to screen y as CAMERA_HEIGHT minus position.y. A collected runner, or a dead
 * runner in coin mode, is moved by a tween instead, and act recycles it once that tween stops.
 * Leaving always goes through recycle then reset, and draw and isHit ignore a recycled runner.
 * setCoin must be called before coin mode is used, because the coin-mode code uses the coin
 * without a null check.
 */
package org.norreria.core.entities;

import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.SkeletonRenderer;

import org.norreria.core.MainGame;
import org.norreria.core.interfaces.IColidable;
import org.norreria.core.interfaces.IDrawable;
import org.norreria.core.others.RunnerAccessor;
import org.norreria.core.spine.SpineActor;
import org.norreria.core.spine.SpineAnimationInfo;
import org.norreria.core.system.RunnersFactory;
import org.norreria.core.system.SpeedController;
import org.norreria.core.system.utils.Lanes;
import org.norreria.libs.config.GameConfig;

public class Runner extends SpineActor implements Pool.Poolable, IColidable, IDrawable {

	protected static int ANIM_RUN = 0;
	protected static int ANIM_DEAD_1 = 1;
	protected static int ANIM_DEAD_2 = 2;
	protected static int ANIM_MORPH = 3;

	public boolean run = false;

	public static enum States { RUNNING, DEAD, RUNAWAY, RECYCLED }

	/**
	 * A new runner starts recycled, so it is neither drawn nor hit until its state is changed.
	 */
	public States state = States.RECYCLED;

	public final Rectangle bounds;
	private final SpeedController speedController;

	/**
	 * The y value grows by the speed controller's step each frame; at the start value of -100 the
	 * screen y is CAMERA_HEIGHT + 100, just above the top edge.
	 */
	private final Vector2 position;

	private Coin coin;

	private float speedBooster = 1.0f;

	private Timeline tween;

	private int dodging = 0;
	private float dodgeIn = 0.0f;
	private int lastDodge = 0;
	private float lastStaticCheck = 0.0f;
	private float lastStaticPos = 0.0f;

	/**
	 * draw(Batch) skips runners at or above this y, which is one runner height above the camera
	 * top.
	 */
	private final float topLimit;

	private boolean coinEnabled = false;

	private float lastY = 0.0f;

	private boolean isCollectedCoin = false;
	/**
	 * Seconds left before another dodge is accepted. It is set to 0.15 on each dodge and counted
	 * down in act by the absolute delta.
	 */
	private float dodgeCooldown = 0.0f;

	public Runner(final SkeletonRenderer skeletonRenderer, final TextureAtlas atlas, final FileHandle fileHandle, final SpeedController speedController) {

		super(skeletonRenderer, atlas, fileHandle);

		setSize(120, 120);

		addAnimation(SpineAnimationInfo.build(ANIM_RUN, "run", true));
		addAnimation(SpineAnimationInfo.build(ANIM_DEAD_1, "dead01", false));
		addAnimation(SpineAnimationInfo.build(ANIM_DEAD_2, "dead01", false));
		addAnimation(SpineAnimationInfo.build(ANIM_MORPH, "morph", false));

		bounds = new Rectangle();
		state = States.RECYCLED;
		this.speedController = speedController;

		position = new Vector2(0.0f, -100.0f);

		setState(ANIM_RUN, true);

		setScale(1.0f);
		updateBounds();

		topLimit = GameConfig.CAMERA_HEIGHT + getHeight();

	}

	public void setType(final int type) {
		// Skin names are padded to two digits: type 3 gives "runner03", and type 12 gives
		// "runner12".
		setSkin((type < 10 ? "runner0" : "runner") + type);
	}

	@Override
	public void update(final float delta) {
		// A dead runner is always advanced with a positive delta, so act treats it as moving
		// forward and skips the past-the-top check.
		act(state == States.DEAD ? Math.abs(delta) : delta);
	}

	@Override
	public void draw(final Batch batch) {
		// The runner is drawn only when it is active and inside the band from minus its height up
		// to topLimit.
		if (!state.equals(States.RECYCLED) && getY() < topLimit && getY() > -getHeight()) {
			draw(batch, 1.0f);
		}
	}

	private void updatePosition(final float delta) {
		// The booster is added once per call and is not scaled by delta: 1.0 adds nothing, while
		// 3.5 (set while dying) adds 2.5 units per frame.
		position.add(0, this.speedController.getY(delta) + (this.speedBooster - 1));
	}

	@Override
	public void act(float delta) {
		if (!state.equals(States.RECYCLED)) {

			// The sign of delta is used only to decide whether runners that went past the top are
			// also dropped.
			final int direction = delta < 0 ? -1 : 1;

			// The skeleton and its actions always advance forward, whatever the sign of delta.
			super.act(Math.abs(delta));

			if (dodgeCooldown > 0.0f) {
				dodgeCooldown -= Math.abs(delta);
			}

			if (state.equals(States.RUNNING)) {

				updateBounds();

				if (getScaleX() > 1.0f) {
					setScale(1.0f);
				}

				if (dodging > 0) {
					dodgeIn += delta;
					if (dodgeIn > 2) {
						dodgeIn = 0.0f;
						dodgeToLane(-1, false);
					}
				} else {

					// This is stuck detection. While no move action is pending, every 2 s of
					// accumulated time x is compared with lastStaticPos; if x is unchanged, the
					// runner dodges to a random neighbouring lane, clamped to 0..4. With lastDodge
					// 0 the pick is 0 or 1, and a pick of 0 is ignored by dodgeToLane, so the
					// check repeats 2 s later.
					if (!hasActions()) {
						if (lastStaticPos != 0.0f) {
							if (lastDodge <= 0) {
								lastStaticCheck += Math.abs(delta);
								if (lastStaticCheck >= 2.0f) {

									lastStaticCheck = 0.0f;
									if (getX() == lastStaticPos) {

										final int lane = Math.max(MathUtils.randomBoolean() ? lastDodge - 1 : lastDodge + 1, 0);

										dodgeToLane(Math.min(lane, 4), false);

									} else {
										lastStaticPos = getX();
									}
								}
							}
						} else {
							// The first pass only records x as the baseline for later comparisons.
							lastStaticPos = getX();
						}
					}
				}
			}

			boolean died = false;

			// A dead runner that was not collected is recycled once it climbs above y 200; until
			// then it is sped up by the booster.
			if (state == States.DEAD && !isCollectedCoin) {
				if (getY() > 200) {

					recycle();
					reset();

					died = true;

				} else {
					speedBooster = 3.5f;
				}
			}

			if (!died) {
				if (run) {

					// The coin animates only while coin mode is on or after the runner has been
					// collected.
					if (coinEnabled || isCollectedCoin) {
						coin.act(Math.abs(delta));
					}

					// The position follows the speed controller unless the runner is collected, or
					// is dead in coin mode; in those cases the tween moves it and the else branch
					// decides when to recycle it.
					if (!(coinEnabled || isCollectedCoin) || (coinEnabled && !state.equals(States.DEAD))) {

						updatePosition(delta);

						// Screen y is measured down from the camera top. The runner is out once it
						// is fully below the bottom edge, that is py < -height.
						final float py = GameConfig.CAMERA_HEIGHT - position.y;
						boolean outsideLimit = py < -getHeight();
						// moving backwards: also drop runners that went past the top of the screen
						if (!outsideLimit && direction < 0) {
							outsideLimit = py > GameConfig.CAMERA_HEIGHT + getHeight();
						}
						if (!outsideLimit) {
							lastY = py;
							setY(py);
						} else {
							killTween();
							recycle();
							reset();
						}

					} else {

						// A tween-driven runner is recycled when its tween has finished or was
						// never started, or when y did not change since the last frame, which
						// means the tween no longer moves it. Otherwise y is stored for the next
						// comparison.
						if (tween != null && (tween.isFinished() || (!tween.isStarted() && !tween.isInitialized()))) {
							killTween();

							recycle();
							reset();

						} else if (lastY == getY()) {
							killTween();

							recycle();
							reset();
						} else {
							lastY = getY();
						}

					}
				}
			}
		}
	}

	public void initialPosition(final float x) {
		setX(x);
	}

	/**
	 * The call is ignored if the lane equals the last one or the runner is dead, and it honours
	 * the cooldown unless override is set. Any current action is replaced by a 0.1 s move that
	 * centres the runner on the lane: with a lane centre of 300 and width 120, x becomes 240.
	 */
	public void dodgeToLane(final int lane, final boolean override) {
		if (lastDodge != lane && !state.equals(States.DEAD)) {
			if (dodgeCooldown <= 0.0f || override) {
				clearActions();
				dodgeCooldown = 0.15f;
				lastStaticCheck = 0.0f;
				lastDodge = lane;
				lastStaticPos = lane;
				addAction(RunnersFactory.getAction(Lanes.getInstance().getLane(lane) - getWidth() / 2f, 0.1f));
			}
		}
	}

	/**
	 * Only an active, running runner switches to RUNAWAY. It leaves coin mode immediately with no
	 * reverse morph and drops its tween and actions. run is cleared for every runner, so act stops
	 * moving all of them.
	 */
	public void onGameFinish() {

		if (run && state.equals(States.RUNNING)) {
			setCoinMode(false, false);
			state = States.RUNAWAY;
			killTween();
			clearActions();
		}
		run = false;
	}

	/**
	 * kill stops the tween and free returns it to the tween pool; nulling the field keeps it from
	 * being freed twice.
	 */
	private void killTween() {
		if (tween != null) {
			tween.kill();
			tween.free();
			tween = null;
		}
	}

	/**
	 * Setting the same state does nothing. On death, stuck tracking and motion are cleared and,
	 * outside coin mode, a 1 s scale pulse plays (1 to 2 with Back.OUT, then back to 1 with
	 * Back.IN, 0.5 s each) together with a random death animation.
	 */
	private void changeState(final States state) {

		if (!this.state.equals(state)) {
			this.state = state;

			if (state.equals(States.DEAD)) {

				lastStaticCheck = 0f;
				lastStaticPos = 0f;

				clearActions();
				killTween();

				if (!isCoinEnabled()) {
					tween = Timeline
							.createSequence()
							.push(Tween.set(this, RunnerAccessor.SCALE).target(1.0f))
							.push(Tween.to(this, RunnerAccessor.SCALE, 0.5f).target(2.0f).ease(Back.OUT))
							.push(Tween.to(this, RunnerAccessor.SCALE, 0.5f).target(1.0f).ease(Back.IN));
					MainGame.tweenManager.add(tween);

					setState(MathUtils.randomBoolean() ? ANIM_DEAD_1 : ANIM_DEAD_2, true);
				}

			}
		}
	}

	@Override
	public void draw(final Batch batch, final float parentAlpha) {
		// In coin mode the coin is drawn at the runner's position instead of the skeleton. Bounds
		// are refreshed after drawing while run is set, so collisions use the latest position.
		if (!state.equals(States.RECYCLED)) {

			if (getY() < GameConfig.CAMERA_HEIGHT + getHeight()) {
				if (isCoinEnabled()) {
					coin.draw(batch, getX(), getY());
				} else {
					super.draw(batch, parentAlpha);
				}
			}

			if (run) {
				updateBounds();
			}
		}
	}

	private void updateBounds() {
		// The hitbox starts half a height up and is 100 taller than the runner: with height 120 it
		// spans y+60 to y+280 and is 120 wide. Scale is not applied.
		bounds.set(getX(), getY() + getHeight() / 2f, getWidth(), getHeight() + 100);
	}

	public void setCoin(final Coin coin) {
		this.coin = coin;
	}

	public void restart() {

		setState(ANIM_RUN, true);

		updateBounds();
		coinEnabled = false;

		if (coin != null) {
			coin.reset();
		}
	}

	/**
	 * Leaving coin mode clears the coin, stops any tween and returns the skeleton to the run
	 * animation.
	 */
	private void disableCoinMode() {

		coinEnabled = false;
		coin.reset();
		if (tween != null) {
			killTween();
		}

		setState(ANIM_RUN);
	}

	/**
	 * With reverse set, disabling waits until the coin calls back at the end of its reverse morph.
	 * Enabling plays the morph animation, and draw shows the coin from then on.
	 */
	public void setCoinMode(final boolean enabled, final boolean reverse) {

		if (!enabled) {

			if (reverse) {

				coin.setReverseMorphing(new Runnable() {

					@Override
					public void run() {
						disableCoinMode();
					}
				});

			} else {
				disableCoinMode();
			}

		} else {
			setState(ANIM_MORPH);
			coinEnabled = true;
		}
	}

	public boolean isCoinEnabled() {
		return coinEnabled;
	}

	@Override
	public void setX(float x) {
		setPosition(x, getY());
	}

	@Override
	public void setY(float y) {
		setPosition(getX(), y);
	}

	public void dead() {
		changeState(States.DEAD);
	}

	/**
	 * The state is set directly rather than through changeState, so no pulse or death animation
	 * plays. The runner is tweened linearly from its current position to (x, y) over 0.5 s, and
	 * act recycles it when the tween ends.
	 */
	public void collect(final float x, final float y) {

		isCollectedCoin = true;
		state = States.DEAD;
		lastStaticCheck = 0f;
		lastStaticPos = 0f;

		clearActions();
		killTween();

		tween = Timeline
				.createSequence()
				.push(Tween.set(this, RunnerAccessor.XY).target(getX(), getY()))
				.push(Tween.to(this, RunnerAccessor.XY, 0.5f).target(x, y).ease(Linear.INOUT));
		MainGame.tweenManager.add(tween);
	}

	public void recycle() {
		state = States.RECYCLED;
	}

	public boolean isRecycled() {
		return state.equals(States.RECYCLED);
	}

	@Override
	public Rectangle getBounds() {
		return bounds;
	}

	@Override
	public boolean isHit(final Rectangle bounds) {
		// A recycled runner never collides, even though its bounds are left in place.
		return !state.equals(States.RECYCLED) && this.bounds.overlaps(bounds);
	}

	@Override
	public void setSpeed(float speed) {
	}

	@Override
	public void reset() {
		super.reset();
		state = States.RECYCLED;
		coinEnabled = false;
		run = false;
		isCollectedCoin = false;
		speedBooster = 1.0f;
		dodging = 0;
		dodgeIn = 0.0f;
		lastDodge = 0;
		lastStaticCheck = 0f;
		lastStaticPos = 0f;
		dodgeCooldown = 0.0f;
		position.set(0, -100.0f);
		bounds.setY(GameConfig.CAMERA_HEIGHT);
		clearActions();

		killTween();

		if (hasParent()) {
			remove();
		}

		lastY = -100.0f;

		setScale(1.0f);
		setState(ANIM_RUN);
	}

}
