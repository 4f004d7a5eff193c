/** Stand-in for Google Play games: the clients of a signed-in account. */
package com.google.android.gms.games;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.Achievements;

public final class Games {
    /**
     * Achievements through an API client, written to Android's log.
     */
    public static final Achievements Achievements = (client, achievementId) -> Log.i("Games", "unlock " + achievementId);

    private Games() {}

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }
}
