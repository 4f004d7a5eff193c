/** Stand-in for Google Play games: achievements of an account, written to Android's log. */
package com.google.android.gms.games;

import android.util.Log;

public final class AchievementsClient {
    AchievementsClient() {}

    public void unlock(String achievementId) {
        Log.i("Games", "unlock " + achievementId);
    }
}
