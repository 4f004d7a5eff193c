/*
 * Tracks which registered achievements are unlocked, keying each one as "ACH_" plus its alias, the
 * same form kept in the unlocked list and saved to the IDatabase. initialize restores saved
 * unlocks, notifyPoints and unlock record new ones, and the provider hears of unlocks and scores
 * only when its state allows.
 */
package org.norreria.core.system;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

public class AchievementsManager {
    private static AchievementsManager _instance;

    public static synchronized AchievementsManager getInstance() {
        if (_instance == null) {
            _instance = new AchievementsManager();
        }
        return _instance;
    }

    private final HashMap<String, Achievement> achievements = new HashMap<String, Achievement>();

    private AchievementsProvider provider;
    private IDatabase database;
    private final Array<String> unlocked = new Array<String>();
    private static final String ACHIEVEMENTS_DB_PREFIX = "ACH_";

    AchievementsManager() {

    }

    public final void addAchievement(String alias, int points) {
        // Registers with type 1.
        this.addAchievement(alias, 1, points);
    }

    public final void addAchievement(String alias, int type, int points) {
        Achievement achievement = new Achievement();
        achievement.id = alias;
        achievement.points = points;
        achievement.type = type;
        achievements.put(ACHIEVEMENTS_DB_PREFIX + alias, achievement);
    }

    public final boolean isInitialized() {
        // True only when at least one achievement is registered and the provider reports it is
        // initialized.
        return achievements.size() > 0 && provider.isInitialized();
    }

    /**
     * The provider is replaced on every call, but the database and restored unlocks are taken only
     * on the first; achievements must be added before this call for saved keys to match them.
     */
    public final void initialize(AchievementsProvider achProvider, IDatabase database) {
        this.provider = achProvider;

        if (this.database == null) {
            this.database = database;
            Array<String> allAchievements = database.findAll();
            for (String ach : allAchievements) {
                if (ach.startsWith(ACHIEVEMENTS_DB_PREFIX)) {
                    if (achievements.containsKey(ach)) {
                        unlocked.add(ach);
                    }
                }
            }
        }
    }


    public AchievementsProvider getProvider() {
        return provider;
    }

    public final void submitScore(String type, int score) {
        if (provider != null && provider.isSignIn())
            provider.submitScore(type, score);
    }

    public final void notifyPoints(int type, int points) {
        for (Achievement a : achievements.values()) {
            // Strict comparison: an achievement with 100 points unlocks at 101 points of its type,
            // not at 100.
            if (a.type == type && a.points < points) {
                unlock(a.id);
            }
        }
    }

    public final void unlock(String alias) {

        if (unlocked.contains(ACHIEVEMENTS_DB_PREFIX + alias, false)) {
            return;
        }

        // The local record and database save below happen even when the provider is disabled or
        // not ready, so later calls for this alias return at the check above.
        if (provider != null && provider.isEnabled() && provider.isInitialized()) {
            provider.unlock(alias);
        }

        unlocked.add(ACHIEVEMENTS_DB_PREFIX + alias);
        database.saveValue(ACHIEVEMENTS_DB_PREFIX + alias);
    }

}
