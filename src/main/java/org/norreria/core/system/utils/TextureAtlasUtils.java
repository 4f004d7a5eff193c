/*
 * Builds and holds a static cache from name prefixes to ordered lists of numbered atlas regions,
 * so an animation fetches all its frames by one key. findRegionsByPrefix collects frames prefix01,
 * prefix02 and so on until one is missing, and addToCache stores that list once per prefix.
 */
package org.norreria.core.system.utils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import java.util.concurrent.ConcurrentHashMap;

public class TextureAtlasUtils {
	private static final ConcurrentHashMap<String, Array<TextureAtlas.AtlasRegion>> TEXTURE_CACHE = new ConcurrentHashMap<>();

	/**
	 * Cache images to speed up animations
	 */
	public static void warmUpCache(String atlas, int totalImages, Array<Integer> exceptions, String[] extensions, TextureAtlas textureAtlas) {
		synchronized (TEXTURE_CACHE) {
			// Runs only while the cache is empty, so a second call adds nothing. Keys are the
			// atlas name, a two-digit number and an extension: atlas run, image 3 and extension _a
			// give run03_a.
			if (TEXTURE_CACHE.size() == 0) {
				for (int a = 1; a <= totalImages; a++) {
					if ((exceptions.size <= 0) || (!exceptions.contains(a, false))) {
						for (String extension : extensions) {
							addToCache(textureAtlas, atlas + (a < 10 ? "0" : "") + a + extension);
						}
					}
				}
			}
		}
	}

	/**
	 * Pre-compute the ids into the cache
	 */
	public static void addToCache(TextureAtlas textureAtlas, String idBase) {
		if (!TEXTURE_CACHE.containsKey(idBase)) {
			final Array<TextureAtlas.AtlasRegion> images = findRegionsByPrefix(textureAtlas, idBase);
			TEXTURE_CACHE.put(idBase, images);
		}
	}

	/**
	 * Get an AtlasRegion from the cache
	 * @param key the id
	 */
	public static Array<TextureAtlas.AtlasRegion> getRegions(String key) {
		synchronized (TEXTURE_CACHE) {
			try {
				// A key that is not cached returns null; a null key makes the map throw, which is
				// rethrown with the key in the message.
				return TEXTURE_CACHE.get(key);
			} catch (NullPointerException e) {
				throw new NullPointerException("Key " + key + " is not in the cache");
			}
		}
	}

	public static Array<TextureAtlas.AtlasRegion> findRegionsByPrefix(TextureAtlas textureAtlas, String prefix) {
		Array<TextureAtlas.AtlasRegion> regions = new Array<>();

		String searchString = prefix + "01";
		int index = 1;
		while (textureAtlas.findRegion(searchString) != null) {
			// Each region is copied into a new AtlasRegion.
			regions.add(new TextureAtlas.AtlasRegion(textureAtlas.findRegion(searchString)));
			index++;
			searchString = prefix + (index<10 ? "0"+index : String.valueOf(index));
		}

		return regions;
	}
}
