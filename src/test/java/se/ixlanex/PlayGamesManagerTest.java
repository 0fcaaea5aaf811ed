/*
 * Checks get_platform_user against the player set in PlayGames: no player, a player that loads,
 * and a player whose fetch fails. Every case answers with a result, never an error.
 */
package se.ixlanex;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;

import org.junit.Before;
import org.junit.Test;

public class PlayGamesManagerTest extends BridgeTestBase {
    @Before
    public void launchApp() {
        launch();
    }

    @Test
    public void thePlatformUserIsNotLoggedInWithoutAnAccount() throws Exception {
        assertResult("get_platform_user", "{\"status\":\"notLoggedIn\"}", call("get_platform_user", null));
    }

    @Test
    public void aSignedInPlayerIsThePlatformUser() throws Exception {
        PlayGames.signedInPlayer = new Player("p-17", "Mira");

        assertResult("get_platform_user", "{\"status\":\"loggedIn\",\"id\":\"p-17\",\"name\":\"Mira\"}",
                call("get_platform_user", null));
    }

    @Test
    public void aPlayerThatCannotBeFetchedIsNotLoggedIn() throws Exception {
        PlayGames.signedInPlayer = new Player("p-17", "Mira");
        // A fetch error outweighs the signed-in player and is reported as notLoggedIn rather than
        // as an error.
        PlayGames.nextPlayerError = new IllegalStateException("network error");

        assertResult("get_platform_user", "{\"status\":\"notLoggedIn\"}", call("get_platform_user", null));
    }
}
