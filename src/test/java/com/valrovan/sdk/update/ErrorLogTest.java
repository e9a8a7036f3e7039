/*
 * Checks that ErrorLogReporter and OrderManager handle request failures differently. With both the
 * pay request and role collect paths failing, a role report gives -103 to its callback but stores
 * nothing. An order request, in contrast, leaves exactly one entry in the "fusion_error_log"
 * LogStore. After the flag is undone, the next init sends that entry to the server as a bug report
 * and the store empties.
 */
package com.valrovan.sdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valrovan.sdk.Fusion;
import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.error.SdkException;
import com.valrovan.sdk.util.LogStore;
import com.valrovan.sdk.vo.GameRoleBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import game.GameActivity;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ErrorLogTest {

    @After
    public void tearDown() throws Exception {
        Fusion.restore();
    }

    @Test
    public void aFailedOrderIsStoredAndReportedAfterTheNextInitWhileAFailedRoleReportIsNot() throws Exception {
        StubServer server = StubServer.shared();
        Fusion.reset();
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Fusion.init(game, Fusion.channel(game));
        // The http_error flag takes a comma-separated list of paths.
        Fusion.set("fusion.http_error", "/sdk/pay/request,/sdk/role/collect");

        SdkException[] roleError = {null};
        ErrorLogReporter.getInstance().collectRole(game, new GameRoleBean(), new Callback2<BaseResponse>() {
            public void onStart() {
            }

            public void onComplete(BaseResponse response) {
            }

            public void onError(SdkException e) {
                roleError[0] = e;
            }
        });
        Fusion.waitFor(() -> roleError[0] != null);
        assertEquals(-103, roleError[0].getErrorCode());
        // The listener argument is null; the test reads the outcome from the LogStore instead.
        OrderManager.getInstance(game).requestOrder(game, 600, "ext", "10", "cp-1", "gold", "role-1", "hero", "s1", null, false);
        Fusion.waitFor(() -> !new LogStore(game, "fusion_error_log").getAll().isEmpty());
        Map<String, ?> logs = new LogStore(game, "fusion_error_log").getAll();
        // Exactly one entry: the role failure before it added none.
        assertEquals(1, logs.size());
        // Each stored value is a JSON string whose errorInfo field holds the failure text.
        String error = new JSONObject((String) logs.values().iterator().next()).getString("errorInfo");
        assertTrue(error, error.contains("/sdk/pay/request"));

        // Clears http_error so the following init reaches the server.
        Fusion.restore();
        // The server outlives each test, so new reports are counted from its current size.
        int reported = server.fusion.bugReports.size();
        Fusion.init(game, Fusion.channel(game));
        Fusion.waitFor(() -> new LogStore(game, "fusion_error_log").getAll().isEmpty());
        assertEquals(reported + 1, server.fusion.bugReports.size());
        // The new report sits at index reported and carries errorCode:-103.
        assertTrue(server.fusion.bugReports.get(reported).contains("errorCode:-103"));
    }
}
