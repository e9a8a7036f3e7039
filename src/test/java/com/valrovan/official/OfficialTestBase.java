/*
 * Shared set-up for the official SDK tests. Before each test it takes the shared stub server,
 * launches the app until GameActivity is on top, and installs a user listener that writes each SDK
 * callback as a text line to Fusion.events. It also deletes every stored account. Helpers run init
 * and login and drive screens by resource name through AppDriver; every wait runs the app until an
 * event, screen, toast or condition appears. Fusion.restore runs after each test.
 */
package com.valrovan.official;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.core.AccountManager;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.PayResult;
import com.valrovan.official.vo.UserBean;
import com.valrovan.sdk.Fusion;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import game.GameActivity;
import launcher.AppDriver;
import server.StubServer;

/** Starts the app to the game's screen, records the SDK's callbacks as text lines. */
public abstract class OfficialTestBase {

    protected StubServer server;
    protected AppDriver app;
    protected Activity game;
    /**
     * This is the same list object as Fusion.events, not a copy, so clearing it here clears
     * Fusion's list too.
     */
    protected final List<String> events = Fusion.events;
    /**
     * The counter is seeded from the clock modulo 100000, so names differ between runs. Each call
     * to unique or phone increments it.
     */
    private static int unique = (int) (System.nanoTime() % 100000);

    @Before
    public void startGame() throws Exception {
        // Every test uses this shared server, so accounts added by one test stay there for the
        // next; that is why tests take names from unique.
        server = StubServer.shared();
        events.clear();
        Fusion.app = app = AppDriver.launch();
        waitFor(() -> app.top() instanceof GameActivity);
        game = app.top();
        // Each callback becomes one line — "login ACCOUNT UID TOKEN", "loginFailure CODE MESSAGE"
        // or "logout" — which tests match with await or by reading events.
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            public void onLoginSuccess(String account, String uid, String token) {
                events.add("login " + account + " " + uid + " " + token);
            }

            public void onLoginFailure(int code, String message) {
                events.add("loginFailure " + code + " " + message);
            }

            public void onLogout() {
                events.add("logout");
            }
        });
        // Deleting every stored account means a test starts with no saved login, so login shows
        // the index screen rather than auto-login.
        AccountManager accounts = AccountManager.getInstance(game);
        for (UserBean user : accounts.getAllUsers()) {
            accounts.deleteUser(user.getAccount());
        }
    }

    @After
    public void restoreServer() throws Exception {
        Fusion.restore();
    }

    /** A name or number no other test uses. */
    protected static String unique(String prefix) {
        // Pre-increment: with the counter at 41, the first call returns prefix followed by 42.
        return prefix + (++unique);
    }

    protected static String phone() {
        // Builds an 11-digit number, 139 followed by the counter zero-padded to eight digits; for
        // example, counter 42 gives 13900000042.
        return String.format("139%08d", ++unique);
    }

    protected void init() {
        startInit("2001");
        // The prefix "init" also matches "initFailure CODE MESSAGE", so this returns on either
        // result.
        await("init");
    }

    /** Starts init for the app id; its result comes as event "init" or "initFailure CODE MESSAGE". */
    protected void startInit(String appId) {
        AppInfo info = new AppInfo();
        info.setAppId(appId);
        info.setAppSeceret("official-app-key");
        info.setAdVer("1.1");
        Api.getInstance().valroVanInit(game, info, new CallbackHelper.OnInitListener() {
            public void onSuccess() {
                events.add("init");
            }

            public void onFailure(int code, String message) {
                events.add("initFailure " + code + " " + message);
            }
        });
    }

    /** A new account logged in on the login screen; returns the login event. */
    protected String login(String name) {
        // The account is first added on the server with password secret1, so the login screen can
        // log it in.
        server.official.addAccount(name, "secret1", null);
        LoginActivity.startLogin(game);
        awaitScreen(LoginActivity.class);
        type("ln4_login_accout_edt", name);
        app.find("ln4_login_psw_edt").requestFocus(); // leaves the token mode of a stored account
        type("ln4_login_psw_edt", "secret1");
        click("ln4_login_submit_btn");
        // Waits for the event naming this account; the returned line also holds its uid and token.
        return await("login " + name);
    }

    /**
     * Charges are recorded as "charged AMOUNT PAYID" or "chargeFailure CODE MESSAGE" lines in
     * events.
     */
    protected CallbackHelper.OnChargeListener chargeListener() {
        return new CallbackHelper.OnChargeListener() {
            public void onSuccess(PayResult result) {
                events.add("charged " + result.getAmount() + " " + result.getPayIdentify());
            }

            public void onFailure(int code, String message) {
                events.add("chargeFailure " + code + " " + message);
            }
        };
    }

    /** Runs the app until an event starts with the prefix; returns it. */
    protected String await(String prefix) {
        return Fusion.await(prefix);
    }

    protected void awaitScreen(Class<? extends Activity> screen) {
        waitFor(() -> screen.isInstance(app.top()));
    }

    protected void awaitToast(String text) {
        // Only the latest toast is checked, so a toast with this text that is already showing
        // satisfies the wait at once if no other toast followed it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the app until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        Fusion.waitFor(condition);
    }

    protected void type(String name, String text) {
        // A false result from app.type fails the test, with the view's name as the message.
        assertTrue(name, app.type(name, text));
    }

    protected void click(String name) {
        // On failure, the message also includes app.screen(), to show what was on screen.
        assertTrue(name + " on\n" + app.screen(), app.click(name));
    }

    protected String text(String name) {
        // Throws ClassCastException if the named view is not a TextView, and NullPointerException
        // if app.find returns null.
        return ((TextView) app.find(name)).getText().toString();
    }
}
