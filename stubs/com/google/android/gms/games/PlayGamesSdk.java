// Stand-in for Play Games Services v2 (the sign-in service is not rebuilt): no account is signed in
// unless a test sets PlayGames.signedInPlayer.
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    public static void initialize(Context context) {
    }
}
