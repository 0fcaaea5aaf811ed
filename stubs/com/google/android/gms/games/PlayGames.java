// Stand-in for Play Games Services v2 (the sign-in service is not rebuilt): no account is signed in
// unless a test sets PlayGames.signedInPlayer; fetching that player fails with PlayGames.nextPlayerError.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    /** The account signed in on the device; only a test sets it. */
    public static Player signedInPlayer;
    /** Fails the next current-player fetch, as a network error does; only a test sets it. */
    public static Exception nextPlayerError;

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
