/*
 * Stand-in for Play Games' Games API (sign-in service, not rebuilt): its screens are intents of
 * its own actions; scores and unlocks are logged under the tag Games.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	public static final class LeaderboardsApi {
		public static final String ACTION_SHOW_ALL = "com.google.android.gms.games.SHOW_LEADERBOARDS";

		/**
		 * The client argument is ignored, so these calls work with any client, unlike the real
		 * API, which needs it connected.
		 */
		public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
			return new Intent(ACTION_SHOW_ALL);
		}

		public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
			Log.d("Games", "submitScore " + leaderboardId + " " + score);
		}
	}

	public static final class AchievementsApi {
		public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

		public Intent getAchievementsIntent(GoogleApiClient apiClient) {
			return new Intent(ACTION_SHOW);
		}

		public void unlock(GoogleApiClient apiClient, String achievementId) {
			Log.d("Games", "unlock " + achievementId);
		}
	}
}
