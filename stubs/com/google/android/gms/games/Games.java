/** Stand-in for Google Play games: the clients of a signed-in account. */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    private Games() {}

    /**
     * Achievements client of the account
     */
    public static AchievementsClient a(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    /**
     * Leaderboards client of the account
     */
    public static LeaderboardsClient b(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }
}
