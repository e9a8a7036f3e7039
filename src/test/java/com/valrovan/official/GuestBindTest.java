/*
 * Robolectric test of guest accounts. A guest login from the index screen reports a login event,
 * stores the account as the last user, and shows a bind notice with the account and a non-empty
 * password. From the notice, the bind screen binds a phone: it rejects a wrong SMS code first,
 * then accepts the right one.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrovan.official.activity.BindActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.core.AccountManager;
import com.valrovan.official.open.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestBindTest extends OfficialTestBase {

    /** Guest login stores the new account, then the bind notice shows it and its password. */
    private void guestLogin() {
        init();
        Api.getInstance().valroVanLogin(game);
        awaitScreen(IndexActivity.class);
        click("ln4_index_guest_btn");
        // The guest login event is "login ACCOUNT UID TOKEN", so element 1 is the generated
        // account name.
        String account = await("login guest").split(" ")[1];
        waitFor(() -> app.find("ln4_bind_notice_account_txt") != null);
        assertEquals(account, text("ln4_bind_notice_account_txt"));
        assertEquals(account, AccountManager.getInstance(game).getLastUser(game).getAccount());
        assertTrue(text("ln4_bind_notice_password_txt").length() > 0);
    }

    @Test
    public void bindAPhoneWithItsSmsCodeAfterAWrongOne() {
        guestLogin();
        click("ln4_bind_notice_submit_btn");
        awaitScreen(BindActivity.class);
        String phone = phone();
        type("ln4_bind_phone_edt", phone);
        click("ln4_bind_code_btn");
        waitFor(() -> server.official.smsCode(phone) != null);
        String code = server.official.smsCode(phone);
        app.run(600);
        // Picks a code that cannot match the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type("ln4_bind_code_edt", code.equals("000000") ? "111111" : "000000");
        click("ln4_bind_submit_btn");
        awaitToast("验证码错误");
        app.run(600);
        type("ln4_bind_code_edt", code);
        click("ln4_bind_submit_btn");
        awaitToast("绑定成功");
    }
}
