/*
 * Tests the patch-based update that init starts when the fusion.diff_update flag is "1". setUp
 * sets that flag, then resets, builds the game and runs Fusion.init with the channel properties.
 * It then waits until DiffUpdateDialogActivity is started and keeps the intent in started. Each
 * test builds the dialog from that intent and presses its buttons. One test checks that the merged
 * APK matches the server's full game.apk byte for byte; the other checks that a corrupt patch is
 * never installed.
 */
package com.valrovan.sdk.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ProgressBar;

import com.valrovan.activity.DiffUpdateDialogActivity;
import com.valrovan.sdk.Fusion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import game.GameActivity;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiffUpdateTest {

    private StubServer server;
    private Activity game;
    private Intent started;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        Fusion.set("fusion.diff_update", "1");
        Fusion.reset();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Fusion.init(game, Fusion.channel(game));
        // Init runs in the background, so the dialog's intent is polled for rather than read at
        // once.
        Fusion.waitFor(() -> (started = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(DiffUpdateDialogActivity.class.getName(), started.getComponent().getClassName());
    }

    @After
    public void tearDown() throws Exception {
        Fusion.restore();
    }

    @Test
    public void thePatchIsDownloadedAndMergedIntoTheNewApkWhichIsInstalled() throws Exception {
        DiffUpdateDialogActivity dialog = Robolectric.buildActivity(DiffUpdateDialogActivity.class, started).setup().get();
        Button update = Fusion.view(dialog, "ln_fusion_diffupdate_ok_btn");
        update.performClick();
        // While the download runs, the button shows its pause label.
        assertEquals("暂停更新", update.getText().toString());

        Intent[] install = {null};
        Fusion.waitFor(() -> (install[0] = shadowOf(dialog).getNextStartedActivity()) != null);
        // The install intent carries the APK MIME type. Its file must equal the server's full
        // game.apk byte for byte, so the merge of patch and installed APK has to rebuild it
        // exactly.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        try (InputStream in = new URL(server.url() + "/fusion/game.apk").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(install[0].getData().getPath())));
        }
        // After the merge, the progress bar sits at 100 and the button shows its install label.
        assertEquals(100, Fusion.<ProgressBar>view(dialog, "ln_fusion_diffupdate_progressbar").getProgress());
        assertEquals("开始安装", update.getText().toString());
    }

    @Test
    public void aBrokenPatchIsNotInstalledAndExitWorksBeforeAnyDownload() throws Exception {
        DiffUpdateDialogActivity first = Robolectric.buildActivity(DiffUpdateDialogActivity.class, started).setup().get();
        // Exit on a fresh dialog finishes it before any download starts.
        Fusion.view(first, "ln_fusion_diffupdate_exit_btn").performClick();
        assertTrue(first.isFinishing());

        // A second dialog built from the same intent downloads the corrupt patch. The failure
        // toast appears, the button returns to its starting label and no install screen is
        // started.
        Fusion.set("fusion.patch_corrupt", "1");
        DiffUpdateDialogActivity dialog = Robolectric.buildActivity(DiffUpdateDialogActivity.class, started).setup().get();
        Button update = Fusion.view(dialog, "ln_fusion_diffupdate_ok_btn");
        update.performClick();
        Fusion.waitFor(() -> "游戏打补丁失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("更新游戏", update.getText().toString());
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }
}
