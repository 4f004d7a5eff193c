/** Stand-in for Google Play games: achievements through an API client. */
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Achievements {

    void unlock(GoogleApiClient client, String achievementId);
}
