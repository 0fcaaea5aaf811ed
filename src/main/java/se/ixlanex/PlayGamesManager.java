/*
 * Asks whether the player is signed in, tries one interactive sign-in if not, and replies with
 * status loggedIn plus player id and name, or notLoggedIn.
 */
package se.ixlanex;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges Google Play Games sign-in to the engine, replying through IxlanexHostBridge callbacks.
 * init must run before getPlatformUser.
 */
public class PlayGamesManager {
    /**
     * Kept for the players client lookup after authentication.
     */
    private static IxlanexActivity activity;
    private static GamesSignInClient gamesSignInClient;

    public static void init(IxlanexActivity activity_) {
        PlayGamesSdk.initialize(activity_);
        activity = activity_;
        gamesSignInClient = PlayGames.getGamesSignInClient(activity);
    }

    public static void getPlatformUser(final String callback) {
        // The first check allows one retry, so an unauthenticated result leads to a sign-in
        // attempt.
        gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> PlayGamesManager.handleAuthenticationTask(task, callback, true));
    }

    /**
     * Retries pass canRetry false, so there is at most one sign-in attempt, and each path ends in
     * exactly one callback.
     */
    private static void handleAuthenticationTask(Task<AuthenticationResult> task, String callback, boolean canRetry) {
        // The && short-circuits, so getResult is read only on success, since it throws for a
        // failed task.
        boolean isAuthenticated = task.isSuccessful() &&
            task.getResult().isAuthenticated();

        if (isAuthenticated) {
            PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(playerTask -> {
				try {
					if (!playerTask.isSuccessful()) {
						// A failed player lookup after authentication is also reported as
						// notLoggedIn.
						IxlanexHostBridge.callback(callback, new JSONObject().put("status", "notLoggedIn"));
						return;
					}
					IxlanexHostBridge.callback(callback, new JSONObject().put("status", "loggedIn").put("id",playerTask.getResult().getPlayerId()).put("name", playerTask.getResult().getDisplayName()));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			});
        } else if (canRetry) {
            gamesSignInClient.signIn().addOnCompleteListener(signInTask -> PlayGamesManager.handleAuthenticationTask(signInTask, callback, false));
        } else {
            try {
				IxlanexHostBridge.callback(callback, new JSONObject().put("status", "notLoggedIn"));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
        }
    }
}
