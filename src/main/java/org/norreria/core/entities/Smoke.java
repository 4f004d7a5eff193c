/*
 * A looping frame animation drawn from 22 textures, f01 to f22, taken from an AssetManager that
 * must already have them loaded. While running, render moves to the next frame every 0.05 s and
 * wraps back to the first. It always draws the current frame at the public x and y, so a stopped
 * smoke still shows a still frame.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

/**
 * Animated smoke built from numbered frame textures
 */
public class Smoke {

	private Array<Texture> regions = new Array<Texture>(24);
	private float frameDuration = 0.05f;
	private int currentFrame = 0;

	private float time = 0;
	public boolean running = false;

	public final float width;
	public final float height;

	private Texture region;

	public float x = 0;
	public float y = 0;

	public Smoke(final AssetManager manager) {

		// i runs from 1 to 22 and is padded to two digits, giving "f01" to "f22".
		for (int i = 1; i < 23; ++i) {
			final String selector = (i > 9 ? String.valueOf(i) : ("0" + i));
			regions.add(manager.get("gfx/background/Smoke/f" + selector + ".png", Texture.class));
		}

		region = regions.first();
		width = region.getWidth();
		height = region.getHeight();

	}

	public void render(final Batch batch, float delta) {

		if (running) {
			time += delta;

			if (time >= frameDuration) {
				// time is reset to 0 instead of reduced, so leftover time is dropped and at most
				// one frame advances per call.
				time = 0;
				currentFrame++;
				if (currentFrame >= regions.size) {
					currentFrame = 0;
				}
				region = regions.get(currentFrame);
			}
		}

		batch.draw(region, x, y);
	}

}
