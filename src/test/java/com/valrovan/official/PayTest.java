/*
 * Drives the official pay flow from charge to result. openPay logs in, sets a role and starts a
 * charge, then waits until the pay screen shows four channel icons. Each test clicks one of the
 * icons and checks what the game's charge listener hears and what order the server stored. order()
 * finds this test's order on the server by its cp order id, so it can only be called once a
 * channel click has created that order. webPay opens the fourth channel and checks that the web
 * page points at the server's own order id.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ImageView;

import com.valrovan.official.activity.NoticeDialogActivity;
import com.valrovan.official.activity.PyActivity;
import com.valrovan.official.activity.WebViewActivity;
import com.valrovan.official.open.Api;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.sdk.Fusion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends OfficialTestBase {

    /**
     * JUnit builds a new instance for each test, so each test charges under its own id from
     * unique, and order() finds only that test's order.
     */
    private final String cpOrder = unique("cp");

    /** Logged in with a role, charging 6.00: the pay screen lists the four channels. */
    private String openPay() {
        init();
        String name = unique("payer");
        login(name);
        GameRoleBean role = new GameRoleBean();
        role.setRoleid("r7");
        Api.getInstance().setRoleData(game, role);
        Api.getInstance().valroVanCharge(game, cpOrder, "60元宝", 600, "s1", "勇者", "12", true, "ext", chargeListener());
        awaitScreen(PyActivity.class);
        // Waiting for index 3 means the fourth and last icon is laid out, so a click on any of the
        // four finds its view.
        waitFor(() -> app.find("ln4_py_selector_img[3]") != null);
        // The account name is returned so a test can expire that player's tokens on the server.
        return name;
    }

    private Map<String, String> order() {
        // findFirst().get() throws NoSuchElementException while no order carries cpOrder.
        return server.official.orders.values().stream().filter(o -> cpOrder.equals(o.get("cp_order_id"))).findFirst().get();
    }

    private void webPay() {
        click("ln4_py_selector_img[3]");
        awaitScreen(WebViewActivity.class);
        // The loaded page is keyed by the server's order id ("id"), not by cpOrder.
        assertEquals(server.url() + "/official/pay/" + order().get("id"),
                shadowOf((WebView) app.find("ln4_webview_webview")).getLastLoadedUrl());
    }

    @Test
    public void aWebPayPageThatPaysEndsInTheChargeListenersSuccess() throws Exception {
        openPay();
        String[] identifies = {"alipay", "upacp", "weixin", "yeepay"};
        for (int i = 0; i < 4; i++) {
            ImageView icon = (ImageView) app.find("ln4_py_selector_img[" + i + "]");
            // Icon i must come from the drawable named "ln4_py_" plus identifies[i]; the
            // identifier doubles as the failure message.
            assertEquals(identifies[i], game.getResources().getIdentifier("ln4_py_" + identifies[i], "drawable",
                    game.getPackageName()), shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        webPay();
        assertTrue(app.js("payCallback", "0"));
        // The success line ends with the identifier of channel 3, and the server's order keeps the
        // charged 600 as text.
        assertEquals("charged 600 yeepay", await("charged"));
        assertEquals("600", order().get("amount"));
    }

    @Test
    public void aPayPageThatFailsEndsInTheChargeListenersFailure() throws Exception {
        openPay();
        webPay();
        assertTrue(app.js("payCallback", "2"));
        assertEquals("chargeFailure 2 充值失败", await("charge"));
    }

    @Test
    public void aRefusedOrderShowsTheServersMessage() {
        // Tokens expire after the pay screen is up, so only the order request made by the click is
        // refused, and the pay screen stays on top.
        server.official.expireTokens(openPay());
        click("ln4_py_selector_img[3]");
        awaitToast("登录已过期，请重新登录");
        assertTrue(app.top() instanceof PyActivity);
    }

    @Test
    public void alipayEndsUnpaidAndUnionPayUnsupported() {
        openPay();
        click("ln4_py_selector_img[0]");
        assertEquals("chargeFailure -102 已取消充值", await("charge"));
        assertEquals("alipay r7 勇者", order().get("paytype") + " " + order().get("roleid") + " " + order().get("rolename"));
        // await returns the first matching event, so the first failure must be cleared before the
        // second one is awaited.
        events.clear();
        click("ln4_py_selector_img[1]");
        assertEquals("chargeFailure -106 不支持银联客户端支付", await("charge"));
    }

    @Test
    public void chargingSwitchedOffIsHeardByTheChargeListener() throws Exception {
        // With pay switched off before init, the charge fails at once with no pay screen, and a
        // notice dialog follows.
        Fusion.set("official.is_pay", "0");
        init();
        Api.getInstance().valroVanCharge(game, cpOrder, "60元宝", 600, "s1", "勇者", "12", true, "ext", chargeListener());
        assertEquals("chargeFailure -102 充值已关闭", await("charge"));
        awaitScreen(NoticeDialogActivity.class);
    }
}
