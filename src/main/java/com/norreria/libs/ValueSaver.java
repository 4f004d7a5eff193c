package com.norreria.libs;

/**
 * Receives keys of values to save, such as those of unlocked achievements.
 */
public interface ValueSaver {
	
	/**
	 * AchievementManager passes achievement ids prefixed with "ACH_".
	 */
	void saveValue(String key);
}
