/** Stand-in for Google Play games: achievements through an API client, written to Android's log. */
package com.google.android.gms.games.b_2;

import android.util.Log;

import com.google.android.gms.common.api.f;

public final class h {
    private h() {}

    /**
     * Unlocks an achievement.
     */
    public static void a(f client, String achievementId) {
        Log.i("Games", "unlock " + achievementId);
    }
}
