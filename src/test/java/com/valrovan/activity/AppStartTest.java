package com.valrovan.activity;

import static org.junit.Assert.assertTrue;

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
        for (long end = System.currentTimeMillis() + 15000; !(app.top() instanceof GameActivity) && System.currentTimeMillis() < end; ) {
            app.run(100); // the splash waits two seconds of real time
        }
        assertTrue(app.screen(), app.top() instanceof GameActivity);
    }
}
