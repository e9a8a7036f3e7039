/*
 * Robolectric tests of leaving the SDK. Logout reports a logout event and clears
 * SdkGlobals.initialized, so the next login shows the login screen rather than auto-login. Exit
 * calls only the listener's game-exit method. onStop drops an init that is still in flight.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutExitTest extends OfficialTestBase {

    @Test
    public void afterLogoutTheNextLoginShowsTheLoginScreenInsteadOfAutoLogin() {
        init();
        login(unique("leaver"));
        Api.getInstance().valroVanLogout(game);
        assertEquals("logout", events.get(events.size() - 1));
        assertFalse(SdkGlobals.initialized);
        Api.getInstance().valroVanLogin(game);
        awaitScreen(LoginActivity.class);
    }

    @Test
    public void exitCallsTheGamesExit() {
        // Both methods record a line, so a channel-exit call would show up in the event list next
        // to gameExit.
        Api.getInstance().ValroVanExit(game, new CallbackHelper.OnExitListener() {
            public void onGameExit() {
                events.add("gameExit");
            }

            public void onChannelExit() {
                events.add("channelExit");
            }
        });
        assertEquals("[gameExit]", events.toString());
    }

    @Test
    public void onStopCancelsTheRequestsInFlight() {
        // The first init is cancelled by onStop. After a second init and 500 more of app run time,
        // exactly one "init" event must exist.
        startInit("2001");
        Api.getInstance().onStop(game);
        init();
        app.run(500);
        assertEquals("[init]", events.toString());
    }
}
