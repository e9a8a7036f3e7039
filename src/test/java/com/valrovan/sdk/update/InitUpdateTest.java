/*
 * Tests Fusion.init's checks on the channel properties and the update state it passes to
 * UpdateManager's callback. Every state goes into the states list, and each test expects exactly
 * one: 4 with updates off and no screen started, 2 for an optional update and 3 for a forced one.
 * The optional-update dialog's button opens the APK link and finishes. The forced dialog ignores
 * back, and its exit button finishes and kills the process. open() checks that the started screen
 * is UpdateDialogActivity and builds it from that intent.
 */
package com.valrovan.sdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.valrovan.activity.UpdateDialogActivity;
import com.valrovan.sdk.Fusion;
import com.valrovan.sdk.base.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import game.GameActivity;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InitUpdateTest {

    private StubServer server;
    private Activity game;
    /**
     * Filled in call order by the UpdateManager callback set in setUp.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        Fusion.reset();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        UpdateManager.getInstance().setCallback(states::add);
    }

    @After
    public void tearDown() throws Exception {
        Fusion.restore();
    }

    @Test
    public void initRefusesAMissingKeyOrAWrongSignAndWithUpdatesOffReportsNone() throws Exception {
        Properties props = Fusion.channel(game);
        // Without ln_fusion_appid, init returns an error with code -109 rather than throwing.
        props.remove("ln_fusion_appid");
        assertEquals(-109, Fusion.init(game, props).getErrorCode());
        // The properties are reloaded so only the app key differs in this case. The wrong key is
        // refused with the sign-error message, and AppConfig stays uninitialised after both
        // refusals.
        props = Fusion.channel(game);
        props.setProperty("ln_fusion_appkey", "not-the-app-key");
        assertEquals("签名错误", Fusion.init(game, props).getMessage());
        assertFalse(AppConfig.isInitialized());

        // A null return is success. The update state then comes later, from the background.
        assertNull(Fusion.init(game, Fusion.channel(game)));
        Fusion.waitFor(() -> !states.isEmpty());
        assertEquals(List.of(4), states);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateOpensTheDialogWhoseButtonOpensTheNewApk() throws Exception {
        Fusion.set("fusion.update", "1");
        Fusion.init(game, Fusion.channel(game));
        Fusion.waitFor(() -> !states.isEmpty());
        assertEquals(List.of(2), states);
        UpdateDialogActivity dialog = open();
        assertEquals("游戏更新", Fusion.<TextView>view(dialog, "ln_fusion_notice_title_txt").getText().toString());

        Fusion.view(dialog, "ln_fusion_notice_ok_btn").performClick();
        // The ok button starts ACTION_VIEW on the server's game.apk URL and finishes the dialog.
        Intent view = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "/fusion/game.apk", view.getDataString());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void forcedUpdateKeepsTheDialogUpAndItsExitEndsTheGame() throws Exception {
        Fusion.set("fusion.update", "2");
        Fusion.init(game, Fusion.channel(game));
        Fusion.waitFor(() -> !states.isEmpty());
        assertEquals(List.of(3), states);
        UpdateDialogActivity dialog = open();
        // Back leaves the forced dialog up. Only its exit button finishes it, and it also kills
        // the current process.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        Fusion.view(dialog, "ln_fusion_notice_exit_btn").performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private UpdateDialogActivity open() {
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateDialogActivity.class, started).setup().get();
    }
}
