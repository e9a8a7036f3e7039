/*
 * Runs login and charge through ValroVanSdk in the launched app by clicking and typing on the
 * official and Eyou screens. setUp resets the SDK, launches the app, waits for the game screen,
 * records callbacks, deletes the official accounts stored on the device and inits the SDK. Each
 * test then logs in and charges. It checks the callback lines and, on the official path, the
 * bulletin shown after login.
 */
package com.valrovan.sdk.open;

import static com.valrovan.sdk.Fusion.app;
import static com.valrovan.sdk.Fusion.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.valrovan.official.activity.PyActivity;
import com.valrovan.official.activity.WebViewActivity;
import com.valrovan.official.core.AccountManager;
import com.valrovan.official.vo.UserBean;
import com.valrovan.sdk.Fusion;
import com.valrovan.sdk.vo.GameRoleBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.GameActivity;
import launcher.AppDriver;
import server.StubServer;

/** Login and charge through ValroVanSdk on the platforms' own screens, worked as a player would. */
@RunWith(RobolectricTestRunner.class)
public class PlatformScreensTest {

    private StubServer server;
    private GameActivity game;
    private ValroVanSdk sdk;
    /**
     * Seeded from the clock so account names differ between runs against the shared server; each
     * test bumps it before use.
     */
    private static int unique = (int) (System.nanoTime() % 100000);

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        Fusion.reset();
        // Setting Fusion.app makes every wait also run the launched app.
        app = AppDriver.launch();
        Fusion.waitFor(() -> app.top() instanceof GameActivity);
        game = (GameActivity) app.top();
        sdk = ValroVanSdk.getInstance(game);
        Fusion.listen();
        AccountManager accounts = AccountManager.getInstance(game);
        for (UserBean user : accounts.getAllUsers()) { // the official SDK keeps its accounts
            accounts.deleteUser(user.getAccount());
        }
        // Init runs after the listeners are set, so its "init" event is recorded.
        sdk.valroVanInit(game, null, Fusion.initListener());
        await("init");
    }

    @After
    public void tearDown() throws Exception {
        Fusion.restore();
        // restore runs before reset, so the server's settings are back before the next test inits.
        Fusion.reset();
    }

    private void click(String name) {
        // Waits for the view, then the action must succeed, with the view's name as the failure
        // message.
        Fusion.waitFor(() -> app.find(name) != null);
        assertTrue(name, app.click(name));
    }

    private void type(String name, String text) {
        Fusion.waitFor(() -> app.find(name) != null);
        assertTrue(name, app.type(name, text));
    }

    /** The official account screens over the notice, back to the game. */
    private void officialLogin(String name) {
        server.official.addAccount(name, "secret1", null);
        sdk.valroVanLogin(game);
        click("ln4_index_account_btn");
        type("ln4_login_accout_edt", name);
        type("ln4_login_psw_edt", "secret1");
        click("ln4_login_submit_btn");
        String login = await("login");
        // The login line must be the account name followed by a numeric uid.
        assertTrue(login, login.matches("login " + name + " \\d+"));
        Fusion.waitFor(() -> app.find("ln_bulletin_content_txt") != null);
        assertEquals("欢迎来到游戏，祝您游戏愉快！", ((TextView) app.find("ln_bulletin_content_txt")).getText().toString());
        click("ln_bulletin_ibtn_close");
        // Closing the bulletin returns to the game activity.
        Fusion.waitFor(() -> app.top() == game);
    }

    @Test
    public void officialChargeOpensThePayScreenWhereAlipayEndsUnpaidAndAPaidPageIsReported() throws Exception {
        officialLogin("fusionpayer" + ++unique);
        sdk.valroVanCharge(game, "cp-official", "60元宝", 600, "s1", "勇者", "12", false, "ext", Fusion.chargeListener());
        Fusion.waitFor(() -> app.top() instanceof PyActivity);
        click("ln4_py_selector_img[0]");
        // Channel 0 ends in the cancel code -102.
        assertEquals("chargeFailure -102 已取消充值", await("charge"));

        // Cleared so the next await("charge") cannot return the failure above.
        Fusion.events.clear();
        click("ln4_py_selector_img[3]");
        Fusion.waitFor(() -> app.top() instanceof WebViewActivity);
        assertTrue(app.js("payCallback", "0"));
        // On this path the success line carries only the channel identifier.
        assertEquals("charged yeepay", await("charge"));
    }

    @Test
    public void theThirdPartyPlatformLogsInThroughTheEyouDialogAndItsChargeReportsUnpaid() throws Exception {
        Fusion.set("fusion.open_login", "1");
        Fusion.set("fusion.check_pay", "1");
        Fusion.events.clear();
        // Init again so the SDK picks up the two settings just switched on.
        sdk.valroVanInit(game, null, Fusion.initListener());
        await("init");
        String uid = server.eyou.addAccount("eyouplayer" + ++unique, "secret1", "").uid;
        sdk.valroVanLogin(game);
        type("edt_username", "eyouplayer" + unique);
        type("edt_psw", "secret1");
        click("btn_login");
        // Through the Eyou dialog, the login line carries the Eyou uid rather than the account
        // name.
        assertTrue(await("login"), await("login").matches("login " + uid + " \\d+"));

        GameRoleBean role = new GameRoleBean();
        role.setType("2");
        role.setRoleid("r" + unique);
        role.setServer_id("s1");
        sdk.setRoleData(game, role);
        // The charge needs the Eyou SDK's init to have answered.
        Fusion.eyouReady();
        app.run(600); // the Eyou SDK drops a pay call within half a second of the last tap
        sdk.valroVanCharge(game, "cp-eyou", "60元宝", 600, "s1", "勇者", "12", false, "ext", Fusion.chargeListener());
        // The Eyou charge ends in -204 with the Eyou SDK's own cancel message.
        assertEquals("chargeFailure -204 User canceled.", await("charge"));
    }
}
