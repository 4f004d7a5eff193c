package com.norreria.libs.achievements;

/*
 * Struct class - holds information on achievements and their progress.
 */
public final class AchievementEntry {
	
	public String achievementId;
	/**
	 * An entry unlocks when this is strictly below the value passed in.
	 */
	public int progress;
	public int group;
}
