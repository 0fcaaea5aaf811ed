// Stand-in for Play Games Services v2 (the sign-in service is not rebuilt): no account is signed in
// unless a test sets PlayGames.signedInPlayer; fetching that player fails with PlayGames.nextPlayerError.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        if (PlayGames.nextPlayerError != null) {
            Exception error = PlayGames.nextPlayerError;
            PlayGames.nextPlayerError = null;
            return Tasks.forException(error);
        }
        // Fails with IllegalStateException, where Play Games fails with an ApiException.
        if (PlayGames.signedInPlayer == null) {
            return Tasks.forException(new IllegalStateException("Not signed in"));
        }
        return Tasks.forResult(PlayGames.signedInPlayer);
    }
}
