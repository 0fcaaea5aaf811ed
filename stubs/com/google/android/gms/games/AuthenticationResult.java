// Stand-in for Play Games Services v2 (the sign-in service is not rebuilt): no account is signed in
// unless a test sets PlayGames.signedInPlayer.
package com.google.android.gms.games;

public class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
