/*
 * Robolectric tests of SDK init. With the known app id, init succeeds and keeps the server's
 * switches in SdkGlobals.initResult. With an unknown app id, init passes the server's error code
 * and message to onFailure.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrovan.official.common2.SdkGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends OfficialTestBase {

    @Test
    public void initReportsSuccessAndKeepsTheServersSwitches() {
        init();
        assertTrue(SdkGlobals.isLoggedIn());
        assertEquals(3, SdkGlobals.initResult.login_sec);
        assertTrue(SdkGlobals.initResult.isGuest && SdkGlobals.initResult.isFloatPointRed);
    }

    @Test
    public void anUnknownAppIsReportedAsTheServersError() {
        // App id 2999 draws the server's code 1 with its message that the app does not exist, and
        // loginState is left at 1.
        startInit("2999");
        assertEquals("initFailure 1 应用不存在", await("init"));
        assertEquals(1, SdkGlobals.loginState);
    }
}
