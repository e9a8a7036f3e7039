/*
 * Tests EyouSDK against StubServer's eyou endpoints through the dialogs the SDK shows. The flows
 * covered are the splash, account login, auto-login, registration, forgot password, Google Pay
 * orders, purchase repair through EYOUService, the gift and more-pay pages, and error-log posting.
 * setUp builds a plain Activity, calls sdkInitialize and waits until googlePay is set. Views are
 * found by resource name in the latest dialog, and click first moves the clock a second so the
 * SDK's double-click guard lets the tap through. Login and pay results are written as strings into
 * calls, which tests check for content and count.
 */
package com.zalbezo.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import android.content.pm.PackageInfo;

import com.zalbezo.gp.db.DBDao;
import com.zalbezo.gp.db.DatabaseManager;
import com.zalbezo.gp.exception.ErrorInfo;
import com.zalbezo.gp.exception.PushExceptionLog;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.service.EYOUService;
import com.zalbezo.gp.ui.SplashView;
import com.zalbezo.gp.utils.AESEncode;
import com.zalbezo.gp.utils.IabHelper;
import com.zalbezo.gp.utils.Purchase;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.EyouEndpoints;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EyouSdkTest {

    StubServer server;
    Activity act;
    EyouSDK sdk;
    /**
     * Shared by the login listener and the pay listener; each entry starts with "ok", "failed" or
     * "paid".
     */
    final List<String> calls = new ArrayList<>();
    final OnLoginListener listener = new OnLoginListener() {
        public void onLoginSuccessful(String uid) {
            calls.add("ok " + uid);
        }

        public void onLoginFailed(String msg) {
            calls.add("failed " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = EyouSDK.sdkInitialize(act);
        // Initialisation finishes in the background; a non-null googlePay field is what the tests
        // take as ready.
        waitFor(() -> sdk.googlePay != null);
    }

    @After
    public void tearDown() {
        sdk.onDestroy();
    }

    /**
     * Polls every 20 ms, sleeping so background threads can run and idling the main looper so
     * callbacks they post run too. It fails with "timed out" once 10 seconds pass.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets a second pass, so the SDK's double-click guard lets the next tap through. */
    static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    int id(String name, String type) {
        // getIdentifier returns 0 for an unknown name, so a misspelt name ends in a null view.
        return act.getResources().getIdentifier(name, type, act.getPackageName());
    }

    View view(String name) {
        // Only the latest dialog is searched, so a name must belong to the dialog shown last.
        return ShadowDialog.getLatestDialog().findViewById(id(name, "id"));
    }

    void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    void click(String name) {
        tick();
        view(name).performClick();
        // Runs what the click posted to the main looper before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String string(String name) {
        return act.getString(id(name, "string"));
    }

    void login(String name, String password) {
        sdk.login(act, listener);
        type("edt_username", name);
        type("edt_psw", password);
        click("btn_login");
    }

    @Test
    public void initStoresTheFetchedFlagsAndTheSplashShowsAndEnds() {
        // Both flags come from what init fetched: the eval button shows and the Facebook effect
        // does not.
        assertTrue(sdk.isShowEvalButton(act));
        assertFalse(sdk.isShowFbEffect(act));

        sdk.showSplash(act);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        VideoView video = splash.findViewById(id("videoview", "id"));
        // Calling the video's completion listener directly dismisses the splash dialog.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertFalse(splash.isShowing());

        SplashView.show(act, () -> calls.add("splash ended"));
        video = ShadowDialog.getLatestDialog().findViewById(id("videoview", "id"));
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        // After a video error, SplashView calls its end callback once, within 1.2 seconds of clock
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(List.of("splash ended"), calls);
    }

    @Test
    public void accountLoginSignsInAndKeepsTheAccount_emptyOrWrongPasswordIsRefused() throws Exception {
        String uid = server.eyou.addAccount("anna1", "secret1", "").uid;
        // An empty password is refused on the device with a toast and no request. A wrong one
        // reaches the server, is refused with a toast and leaves the dialog up and calls empty.
        login("anna1", "");
        assertEquals(string("username_pwd_not_null"), ShadowToast.getTextOfLatestToast());

        type("edt_psw", "wrong");
        click("btn_login");
        waitFor(() -> string("password_is_error").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(calls.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        type("edt_psw", "secret1");
        click("btn_login");
        waitFor(() -> !calls.isEmpty());
        assertEquals("ok " + uid, calls.get(0));
        assertEquals("anna1", SharedPreferencesUtils.getParam(act, "username", ""));
        // The password is kept encrypted, and AESEncode.decrypt must give back the typed one.
        assertEquals("secret1", new AESEncode().decrypt((String) SharedPreferencesUtils.getParam(act, "password", "")));
    }

    @Test
    public void autoLoginSignsInTheKeptAccountUntilLogout() throws Exception {
        String uid = server.eyou.addAccount("bert1", "secret2", "").uid;
        sdk.login(act, listener);
        type("edt_username", "bert1");
        type("edt_psw", "secret2");
        // Pressing btn_select2 before login is what lets the next login call sign in with no
        // typing.
        click("btn_select2");
        click("btn_login");
        waitFor(() -> calls.size() == 1);

        sdk.login(act, listener);
        waitFor(() -> calls.size() == 2);
        assertEquals("ok " + uid, calls.get(1));

        sdk.setAutoLoginStauts(act, false);
        // After auto-login is turned off, the login form stays visible.
        sdk.login(act, listener);
        // an auto-login hides the form at once, before its request is sent
        assertEquals(View.VISIBLE, view("layout_login").getVisibility());

        sdk.onDestroy();
        // onDestroy stops EYOUService.
        Intent stopped = shadowOf(act.getApplication()).getNextStoppedService();
        assertEquals(EYOUService.class.getName(), stopped.getComponent().getClassName());
    }

    void register(String name, String password) {
        sdk.login(act, listener);
        click("btn_toregist");
        type("edt_reg_username", name);
        type("edt_reg_psw", password);
        type("edt_email", "carl@example.com");
        click("btn_regist");
    }

    @Test
    public void registrationSignsInTheNewAccount_emptyFieldOrUsedNameIsRefused() throws Exception {
        // An empty password is refused with a toast. Filling it in the same dialog then registers,
        // logs in as the new uid and stores the password on the server.
        register("carl1", "");
        assertEquals(string("content_can_not_be_empty"), ShadowToast.getTextOfLatestToast());
        type("edt_reg_psw", "secret3");
        click("btn_regist");
        waitFor(() -> !calls.isEmpty());
        assertEquals("ok " + server.eyou.accounts.get("carl1").uid, calls.get(0));
        assertEquals("secret3", server.eyou.accounts.get("carl1").password);

        // Registering a name already taken gives a toast, and calls keeps its single entry.
        register("carl1", "other");
        waitFor(() -> string("username_already_exists").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, calls.size());
    }

    @Test
    public void forgotPasswordOpensFromTheLoginDialogAndGoesBack() {
        sdk.login(act, listener);
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        // Forgot password hides the login dialog, and its back button shows the login dialog
        // again.
        click("forget_password");
        assertFalse(loginDialog.isShowing());
        click("btn_getback_back");
        assertTrue(loginDialog.isShowing());
    }

    /** Buys sku for the role through EyouSDK; the billing stand-in answers unpaid. */
    EyouEndpoints.Order buy(String role, String sku) throws Exception {
        sdk.setOnGooglePayListener(new OnGooglePayListener() {
            public void onPaySuccessful(String coOrderId) {
                calls.add("paid " + coOrderId);
            }

            public void onPayFailed(String msg) {
                calls.add("failed " + msg);
            }
        });
        // Without this tick the double-click guard could swallow the pay call.
        tick();
        sdk.googlePay(act, "s1", role, "u1", "gems", "60", "cp-" + role, sku, "cp-" + role);
        waitFor(() -> !calls.isEmpty());
        // The billing side answers unpaid, so the first result must be a failure.
        assertTrue(calls.get(0), calls.get(0).startsWith("failed"));
        // The role argument is sent as the server order's uid field, which is how the order is
        // found.
        for (EyouEndpoints.Order o : server.eyou.orders.values()) {
            if (role.equals(o.uid)) {
                return o;
            }
        }
        throw new AssertionError("no order on the server");
    }

    @Test
    public void googlePayCreatesTheOrderAndEndsUnpaid() throws Exception {
        EyouEndpoints.Order order = buy("role1", "gems.60");
        assertEquals("gems.60", order.sku);
        assertFalse(order.delivered);
    }

    @Test
    public void repairDeliversAndConsumesAnOwnedPurchase() throws Exception {
        // Installing the store's package makes the store present for the repair. The owned
        // purchase carries the order's coorderid as developerPayload and is signed as md5 of the
        // JSON plus the public key, as the server checks.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(act.getPackageManager()).installPackage(store);
        EyouEndpoints.Order order = buy("role2", "gems.90");
        String json = "{\"orderId\":\"GPA.2\",\"productId\":\"gems.90\",\"developerPayload\":\"" + order.coorderid + "\"}";
        own(new Purchase(json, StubServer.md5(json + ZalbeZoUtil.getInstance().base64EncodedPublicKey)));

        sdk.initEyouServiceInfo(act, "s1", "role2", "u1");
        Intent start = shadowOf(act.getApplication()).getNextStartedService();
        // Builds the service from the intent the SDK started and runs its start command, which
        // performs the repair.
        Robolectric.buildService(EYOUService.class, start).create().startCommand(0, 1);
        // Repair ends with the purchase consumed, the order delivered with gorid GPA.2, the local
        // order table empty and a success toast.
        waitFor(() -> IabHelper.ownedPurchases().isEmpty());
        assertTrue(order.delivered);
        assertEquals("GPA.2", order.gorid);
        waitFor(() -> DBDao.queryDB(DatabaseManager.getInstance().openDatabase()).getCount() == 0);
        assertEquals(string("order_consume_success"), ShadowToast.getTextOfLatestToast());
    }

    /** The test, not the billing stand-in, puts an owned purchase into the store. */
    @SuppressWarnings("unchecked")
    static void own(Purchase purchase) throws Exception {
        // Reaches IabHelper's private static owned map, keyed by SKU, to put the purchase in.
        java.lang.reflect.Field owned = IabHelper.class.getDeclaredField("owned");
        owned.setAccessible(true);
        ((java.util.Map<String, Purchase>) owned.get(null)).put(purchase.getSku(), purchase);
    }

    void openAndClose(String page) throws Exception {
        WebView web = (WebView) view("webview");
        // Waits until a page has loaded, then requires its URL to contain /eyou/page/ plus the
        // page name. btn_close must then hide the dialog.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/eyou/page/" + page));
        click("btn_close");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void giftAndMorePayPagesOpenAndClose() throws Exception {
        // A tick before each open lets the double-click guard pass the second call too.
        tick();
        sdk.startForGift(act, "s1", "role3", "u1");
        openAndClose("gift");
        tick();
        sdk.morePay(act, "s1", "role3", "u1", "");
        openAndClose("morepay");
    }

    @Test
    public void errorLogIsPostedWithItsFields() throws Exception {
        SharedPreferencesUtils.setParam(act, "username", "dora1");
        // The username is stored first so that the log ErrorInfo builds carries the username
        // field, which the server's copy must contain along with the message.
        PushExceptionLog.sendExceptionLog(new ErrorInfo(act).getLog("boom & bust"));
        waitFor(() -> server.eyou.logs.stream().anyMatch(l -> l.contains("boom & bust")));
        assertTrue(server.eyou.logs.stream().anyMatch(l -> l.contains("用户名= dora1")));
    }
}
