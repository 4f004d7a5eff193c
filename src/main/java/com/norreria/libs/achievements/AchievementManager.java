package com.norreria.libs.achievements;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.norreria.libs.ValueSaver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manages achievements.
 */
public final class AchievementManager {
	
	private static AchievementManager instance;
	
	private boolean enabled = true;
	private final HashMap<String, AchievementEntry> entries = new HashMap<String, AchievementEntry>();
	private final ArrayList<String> unlocked = new ArrayList<String>();
	
	/**
	 * Used for every matching entry not yet unlocked, so it must be set before unlocking.
	 */
	private ValueSaver saver;
	
	private GoogleApiClient gamesClient;
	
	AchievementManager() {}
	
	/**
	 * Get an instance of the manager. Due to it's static nature, All calls to the manager will return the same instance.
	 */
	public synchronized static AchievementManager getInstance() {
		if (instance == null) {
			instance = new AchievementManager();
		}
		return instance;
	}

	
	/**
	 * Unlock all achievements in a group whose progress is below the given value.
	 * Check if achievement has not already been unlocked and unlock if it has not.
	 * 
 	 * @param group - the achievement group
	 * @param value - the processed achievement value
	 */
	public final void unlockAchievements(int group, int value) {
		for (AchievementEntry entry : entries.values()) {
			// The comparison is strict. Progress 10 with value 10 does not unlock, but value 11
			// does.
			if (entry.group == group && entry.progress < value) {
				final String achId = entry.achievementId;
				
				//if achievement is not unlocked yet, unlock and save it
				if (!unlocked.contains("ACH_" + achId)) {
					// The remote unlock needs enabled and a client. The key is saved either way,
					// even with no client.
					if (enabled && gamesClient != null && gamesClient.isConnected()) {									
						Games.Achievements.unlock(gamesClient, achId);
					}
					
					saver.saveValue("ACH_" + achId);
					unlocked.add("ACH_" + achId);
				}
			}
		}
	}
}
