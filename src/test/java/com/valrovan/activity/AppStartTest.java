/*
 * Robolectric test of app start-up. It checks that the application object is a CompatApplication
 * that has already run the game's own Application. It then launches the app through AppDriver and
 * waits until a GameActivity is on top.
 */
package com.valrovan.activity;

import static org.junit.Assert.assertTrue;

import com.valrovan.sdk.Fusion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import game.GameActivity;
import game.GameApplication;
import launcher.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityOpensTheGameNamedInItsMetaData() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CompatApplication);
        assertTrue("CompatApplication runs the game's Application", GameApplication.created);

        AppDriver app = AppDriver.launch();
        // Fusion.app is set before Fusion.waitFor is called, the same order
        // OfficialTestBase.startGame uses.
        Fusion.app = app;
        Fusion.waitFor(() -> app.top() instanceof GameActivity); // the splash waits two seconds of real time
    }
}
