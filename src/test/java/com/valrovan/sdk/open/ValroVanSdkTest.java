/*
 * Tests ValroVanSdk's game-facing calls against the shared StubServer: init, login, charge, role
 * data, logout, exit, web pages and invokeMethod. For each call the test checks the event string
 * that reaches the game's listener, or the state the server recorded. Each test starts with
 * Fusion.reset, a newly built GameActivity and the SDK instance for it, and calls Fusion.listen
 * before any SDK call. Results are read with await, and background effects are polled with
 * Fusion.waitFor. tearDown undoes flags with Fusion.restore, empties the server's push list and
 * resets again, because the server object outlives each test.
 */
package com.valrovan.sdk.open;

import static com.valrovan.sdk.Fusion.await;
import static com.valrovan.sdk.Fusion.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.official.activity.PyActivity;
import com.valrovan.sdk.Fusion;
import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.update.OnlineTimer;
import com.valrovan.sdk.vo.GameRoleBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import game.GameActivity;
import server.StubServer;

/** ValroVanSdk's jobs from the game (no screens worked), on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ValroVanSdkTest {

    private StubServer server;
    private GameActivity game;
    private ValroVanSdk sdk;
    /**
     * Seeded from nanoTime modulo 100000 so that ids sent to the long-lived server differ between
     * runs. Being static and pre-incremented, it also gives each use within a run a new value:
     * with a seed of 41237, the first push string is "fusion-push41238".
     */
    private static int unique = (int) (System.nanoTime() % 100000);

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        Fusion.reset();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        sdk = ValroVanSdk.getInstance(game);
        Fusion.listen();
    }

    @After
    public void tearDown() throws Exception {
        Fusion.restore();
        server.push.clear();
        Fusion.reset();
    }

    private void init() {
        // The second argument is passed as null. await("init") must return exactly "init", so any
        // failure event from init fails the calling test here.
        sdk.valroVanInit(game, null, Fusion.initListener());
        assertEquals("init", await("init"));
    }

    /** Charges; returns the order the fusion server made, once the official pay screen opens. */
    private Map<String, String> order(String cpOrder) {
        // Charges 600 and requires the next started screen to be PyActivity. It then finds the
        // server order whose order_id equals cpOrder; findFirst().get() throws if the server
        // recorded none.
        charge(cpOrder, 600);
        assertEquals(PyActivity.class.getName(), next().getComponent().getClassName());
        return server.fusion.orders.values().stream().filter(o -> cpOrder.equals(o.get("order_id"))).findFirst().get();
    }

    private void charge(String cpOrder, long amount) {
        // Only the order id and the amount vary. Server "s1" is the value an order falls back to
        // when no role data is held, as the logout test shows.
        sdk.valroVanCharge(game, cpOrder, "60元宝", amount, "s1", "勇者", "12", false, "ext", Fusion.chargeListener());
    }

    @Test
    public void initReadsTheChannelInitsFusionThenTheOfficialPlatformAndStartsThePushLoop() throws Exception {
        String push = "fusion-push" + ++unique;
        // The push string is queued on the server before init. The test then waits until it
        // appears as a key in the "push_queue" preferences, which shows the loop has started and
        // stored what it fetched.
        server.push.add(push);
        init();
        // appId 1001 and the "fusion-" token prefix are what the server's init answer is expected
        // to carry.
        assertEquals("1001", AppConfig.appId);
        assertTrue(AppConfig.initResult.getAccessToken().startsWith("fusion-"));
        Fusion.waitFor(() -> game.getSharedPreferences("push_queue", 0).contains(push));
    }

    @Test
    public void aForcedUpdateHoldsLoginBack() throws Exception {
        // Update flag "2" gives state 3 and the forced-update dialog, as InitUpdateTest checks.
        Fusion.set("fusion.update", "2");
        init();
        // Taking the dialog's intent off the queue here is needed for the final assertNull to
        // prove that login started no screen.
        next(); // the update dialog

        sdk.valroVanLogin(game);
        Fusion.waitFor(() -> "游戏有更新，请先更新游戏再登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    private Intent next() {
        Intent[] next = {null};
        // A one-slot array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes what it returns, so each call of next() yields the following started screen.
        Fusion.waitFor(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aFailedInitReachesTheGameAndSoDoesTheLoginThatRetriesIt() throws Exception {
        // The failing init path makes init report -103. Login then offers to retry it, and the
        // negative button declines, giving -104 on the login listener.
        Fusion.set("fusion.http_error", "/sdk/app/initialize");
        sdk.valroVanInit(game, null, Fusion.initListener());
        assertEquals("initFailure -103 连接服务器失败", await("init"));

        sdk.valroVanLogin(game);
        Fusion.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("loginFailure -104 sdk初始化失败", await("loginFailure"));
    }

    @Test
    public void chargesThatFailReachTheGame() throws Exception {
        // Before init, a charge is refused with -104. After init, an amount of 0 is refused with
        // 1003. events.clear before each further charge makes await read only the new event.
        charge("cp-early", 600);
        assertEquals("chargeFailure -104 sdk未初始化", await("charge"));
        init();
        events.clear();
        charge("cp-zero", 0);
        assertEquals("chargeFailure 1003 订单金额错误", await("charge"));

        events.clear();
        // With the pay request failing, a retry dialog appears. Declining it ends the charge with
        // -103.
        Fusion.set("fusion.http_error", "/sdk/pay/request");
        charge("cp-lost", 600);
        Fusion.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络连接失败", shadowOf(retry).getTitle().toString());
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("chargeFailure -103 连接服务器失败", await("charge"));
    }

    @Test
    public void roleDataAndOnlineTimeAreSentAndLogoutDropsTheRoleBeforeExit() throws Exception {
        Fusion.set("fusion.alive", "1");
        init();
        String roleId = "r" + ++unique;
        GameRoleBean role = new GameRoleBean();
        role.setType("3");
        role.setRoleid(roleId);
        role.setServer_id("s9");
        role.setRolename("勇者");
        sdk.setRoleData(game, role);
        // Both the role upload and an online-time entry for the role must arrive; the fusion.alive
        // flag set above is what the test relies on for the latter.
        Fusion.waitFor(() -> server.fusion.roles.containsKey(roleId) && server.fusion.onlineSeconds.containsKey(roleId));
        assertEquals("勇者", server.fusion.roles.get(roleId).get("rolename"));

        Map<String, String> order = order("cp-" + roleId);
        // The order takes its role id and server "s9" from the role data, not from the charge's
        // "s1".
        assertEquals(roleId + " s9", order.get("roleid") + " " + order.get("server"));

        // Reflection reads OnlineTimer's private static instance so the test holds the running
        // AsyncTask before logout replaces or drops it.
        Field timer = OnlineTimer.class.getDeclaredField("instance");
        timer.setAccessible(true);
        AsyncTask<?, ?, ?> online = (AsyncTask<?, ?, ?>) timer.get(null);
        OnlineTimer.pause();
        sdk.valroVanLogout(game);
        assertEquals("logout", await("logout"));
        // After logout the held timer task must reach FINISHED.
        Fusion.waitFor(() -> online.getStatus() == AsyncTask.Status.FINISHED);
        Map<String, String> after = order("cp-after-" + roleId);
        // With the role dropped, roleid is empty and the server is the charge's "s1", so the
        // joined string is " s1".
        assertEquals(" s1", after.get("roleid") + " " + after.get("server"));

        sdk.ValroVanExit(game, new CallbackHandler.OnExitListener() {
            public void onGameExit() {
                events.add("exit");
            }

            public void onChannelExit() {
            }
        });
        // Only onGameExit records an event, so this await proves exit took the game's path.
        await("exit");
    }

    @Test
    public void openWebOpensThePageAndOnceInitialisedTheServersRedirect() throws Exception {
        sdk.valrovanOpenWeb(game, "http://game.example/news");
        // Before init, the URL opens unchanged. After init, the page URL gets the init access
        // token appended as an access_token query.
        assertEquals("http://game.example/news", page());
        init();
        sdk.valrovanOpenWeb(game, "http://game.example/news");
        assertEquals("http://game.example/news?access_token=" + AppConfig.initResult.getAccessToken(), page());
    }

    private String page() {
        // Builds FloatWebViewActivity from the intent the SDK started and reads the last URL its
        // web view loaded.
        FloatWebViewActivity web = Robolectric.buildActivity(FloatWebViewActivity.class, next()).setup().get();
        return shadowOf(Fusion.<WebView>view(web, "ln_fusion_floatmenu_webView")).getLastLoadedUrl();
    }

    @Test
    public void invokeMethodRunsTheThirdPartyPlatformsNamedMethod() throws Exception {
        Fusion.set("fusion.open_pay", "1");
        init();
        Fusion.eyouReady();
        // invokeMethod returns null here. The answer instead arrives as an "eyou" event carrying
        // the FbCountCallback JSON, which needs the open_pay flag and eyouReady set first.
        assertNull(sdk.valroVanInvokeMethod(game, "getFacebookQuantity", ""));
        assertEquals("eyou OnFBListener FbCountCallback {\"facebook\":1,\"five\":1,\"morepay\":1,\"istwd\":0}",
                await("eyou"));
    }
}
