/*
 * A vertically scrolling column of shadow tiles drawn at one screen edge, picked at random from
 * every region of an atlas. Every tile takes the height of the tallest region, and enough tiles
 * are made to cover the camera height plus two spares. update moves the tiles down by a rounded
 * step and sends each tile that drops below the bottom back on top with a new random region. draw
 * anchors the tiles to posX; a positive x right-aligns them on it. The speed returns to 350 on
 * game finish and on reset.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import org.norreria.core.interfaces.IMovingObstacle;
import org.norreria.core.interfaces.LevelListener;
import org.norreria.libs.config.GameConfig;

/**
 * Shadows that fit on the left or right side
 */
public class Shadows implements IMovingObstacle, LevelListener {

	private final Array<TextureAtlas.AtlasRegion> regions;
	private final float height;
	private final int total;
	private final float[] positions;
	private final Sprite[] sprites;
	private final float posX;

	public boolean running = true;

	public float speed = 350;
	private final boolean rotated;

	public Shadows(final TextureAtlas atlas, final float x, final boolean rotated) {

		this.rotated = rotated;

		regions = atlas.getRegions();

		float maxHeight = 0;
		for (TextureRegion region : regions) {
			if (region.getRegionHeight() > maxHeight) {
				maxHeight = region.getRegionHeight();
			}
		}

		height = maxHeight;

		// For example, a camera height of 800 and a tile height of 300 give ceil(2.67) + 2 = 5
		// tiles.
		total = (int) Math.ceil(GameConfig.CAMERA_HEIGHT / height) + 2;
		positions = new float[total];
		sprites = new Sprite[total];

		for (int i = 0; i < total; ++i) {
			final int selector = MathUtils.random(0, regions.size - 1);
			sprites[i] = new Sprite(regions.get(selector));

			if (rotated) {
				sprites[i].flip(true, false);
			}

			positions[i] = i * height;
		}

		posX = x;
	}

	@Override
	public void update(float delta) {
		if (running) {
			for (int i = 0; i < total; ++i) {
				// Rounding keeps the tiles on whole pixels, so neighbouring tiles don't drift
				// apart by fractions.
				positions[i] -= Math.round(speed * delta);
				if (positions[i] < -height) {

					if (rotated) {
						sprites[i].flip(false, false);
					}
					// MathUtils.random(1, size) - 1 picks an index from 0 to size-1. The flip is
					// applied again afterwards because setRegion replaces the texture coordinates.
					sprites[i].setRegion(regions.get(MathUtils.random(1, regions.size) - 1));
					if (rotated) {
						sprites[i].flip(true, false);
					}

					// A tile that leaves the screen is placed above the tile with the previous
					// index; tile 0 goes above the last tile, which has not moved yet this frame.
					final int j = i > 0 ? i - 1 : total - 1;
					positions[i] = positions[j] + height - (i > 0 ? 0 : Math.round(speed * delta));
				}
			}
		}
	}

	public void draw(final SpriteBatch batch) {

		for (int i = 0; i < total; ++i) {
			// A positive posX is treated as a right edge, so the tile's right side lines up with
			// it; otherwise posX is the tile's left edge.
			sprites[i].setPosition((posX > 0 ? posX - sprites[i].getRegionWidth() : posX), positions[i]);
			sprites[i].draw(batch);
		}
	}

	@Override
	public void onGameFinish() {
		speed = 350;
	}

	@Override
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	@Override
	public boolean isListening() {
		return true;
	}

	/**
	 * Restores the default speed and restacks the tiles from y 0 upward, keeping their current
	 * regions.
	 */
	public void reset() {
		speed = 350;
		for (int i = 0; i < total; ++i) {
			positions[i] = i * height;
			sprites[i].setY(positions[i]);
		}
	}

	@Override
	public void onLevelChange(int level) {
	}
}
