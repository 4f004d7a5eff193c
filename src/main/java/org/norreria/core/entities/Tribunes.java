/*
 * A vertically scrolling column of stand tiles drawn at one screen edge, whose textures come from
 * per-level tile sets held by ExchangeableTiles. The tile count comes from the height of the first
 * level-0 region, while each tile keeps its own region height when the tiles are stacked. update
 * moves the tiles down and sends a tile that leaves at the bottom back on top with a random
 * texture for the current level. onLevelChange changes which set future tiles use. draw skips
 * tiles outside the camera band.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import org.norreria.core.interfaces.IMovingObstacle;
import org.norreria.core.interfaces.LevelListener;
import org.norreria.libs.config.GameConfig;

public class Tribunes extends ExchangeableTiles implements IMovingObstacle, LevelListener {

	private final float width;
	private final int total;
	private final float[] positions;
	private final Sprite[] sprites;
	private final float posX;

	public boolean running = true;

	public float speed = 350;
	private final boolean rotated;

	private int currentLevel = 0;

	public Tribunes(final TextureAtlas atlas, final float x, final boolean rotated, final Array<Array<String>> tiles) {

		this.rotated = rotated;

		setAllTilesForLevels(tiles, atlas);

		final TextureAtlas.AtlasRegion region = getRegionByLevelAndIndex(0, 0);
		width = region.getRegionWidth();

		// The count covers the camera height with the first region's height plus two spares;
		// taller or shorter random tiles change how much of the screen the column actually fills.
		total = (int) Math.ceil(GameConfig.CAMERA_HEIGHT / region.getRegionHeight()) + 2;
		positions = new float[total];
		sprites = new Sprite[total];

		for (int i = 0; i < total; ++i) {
			final TextureAtlas.AtlasRegion present = getRandomTextureForLevel(0);
			sprites[i] = new Sprite(present);

			if (rotated) {
				sprites[i].flip(true, false);
			}

			// The initial stack uses each tile's own height: with heights 200 and 250, the second
			// tile starts at 200 and the third at 250 (i times its own height).
			positions[i] = i * present.getRegionHeight();
		}

		// x is resolved once: a positive x is a right edge and is shifted left by the level-0
		// region width.
		posX = x > 0 ? x - region.getRegionWidth() : x;
	}

	public float getWidth() {
		return width;
	}

	@Override
	public void update(float delta) {
		if (running) {
			for (int i = 0; i < total; ++i) {
				positions[i] -= Math.round(speed * delta);
				// A tile is recycled once it is fully below the bottom edge, using its own height.
				if (positions[i] < -sprites[i].getRegionHeight()) {

					if (rotated) {
						sprites[i].flip(false, false);
					}
					// Only recycled tiles take the new level's textures, so a level change appears
					// gradually as tiles scroll in.
					sprites[i].setRegion(getRandomTextureForLevel(currentLevel));
					if (rotated) {
						sprites[i].flip(true, false);
					}

					final int j = i > 0 ? i - 1 : total - 1;
					// Stacked above its predecessor using that tile's height. Tile 0 wraps onto
					// the last tile, which has not moved yet this frame.
					positions[i] = positions[j] + sprites[j].getRegionHeight() - (i > 0 ? 0 : Math.round(speed * delta));
				}
			}
		}
	}

	@Override
	public void updatePosition(final float delta) {
		update(delta);
	}

	@Override
	public void draw(final SpriteBatch batch) {

		for (int i = 0; i < total; ++i) {

			// Tiles more than one tile height outside the camera are not positioned or drawn.
			if (positions[i] > -sprites[i].getRegionHeight() && positions[i] < GameConfig.CAMERA_HEIGHT + sprites[i].getRegionHeight()) {
				sprites[i].setPosition(posX, positions[i]);
				sprites[i].draw(batch);
			}
		}
	}

	@Override
	public void onLevelChange(int level) {
		currentLevel = level;
	}

	@Override
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	@Override
	public void onGameFinish() {
		speed = 350;
	}

	public void reset() {
		speed = 350;

		currentLevel = 1;

		// The restack uses the height of the first level-0 region for every tile, whatever regions
		// the sprites currently hold.
		final float height = getRegionByLevelAndIndex(0, 0).getRegionHeight();
		for (int i = 0; i < total; ++i) {
			positions[i] = i * height;
		}
	}

	@Override
	public boolean isListening() {
		return true;
	}
}
