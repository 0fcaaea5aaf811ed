// Stand-in for Play Games Services v2 (the sign-in service is not rebuilt): no account is signed in
// unless a test sets PlayGames.signedInPlayer.
package com.google.android.gms.games;

/**
 * A class here, though Play Games' Player is an interface.
 */
public class Player {
    private final String playerId;
    private final String displayName;

    public Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
