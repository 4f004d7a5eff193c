/**
 * Stand-in for Google Play games: leaderboards of an account. Scores go to Android's log; the
 * leaderboard screens are plain Intents.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public final class LeaderboardsClient {
    private static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    private static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    LeaderboardsClient() {}

    public void submitScore(String leaderboardId, long score) {
        Log.i("Games", "score " + leaderboardId + " " + score);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<>(true, new Intent(ACTION_SHOW_LEADERBOARDS));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return new Task<>(true, new Intent(ACTION_SHOW_LEADERBOARDS).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }
}
