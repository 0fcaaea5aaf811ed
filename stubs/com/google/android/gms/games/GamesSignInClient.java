// Stand-in for Play Games Services v2 (the sign-in service is not rebuilt): no account is signed in
// unless a test sets PlayGames.signedInPlayer.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedInPlayer != null));
    }

    /**
     * Shows no sign-in prompt, just repeats isAuthenticated.
     */
    public Task<AuthenticationResult> signIn() {
        return isAuthenticated();
    }
}
