/*
 * Registers new official accounts through the SDK's screens in three ways: by account name with
 * the agreement box, by a name the server already holds, and by phone with an SMS code. The two
 * successful paths start from the phone form that openMobileRegist reaches from the login index.
 * Both end with a login event and the game back on top.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;

import com.valrovan.official.activity.AccountRegistActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.MobileRegistActivity;
import com.valrovan.official.core.AccountManager;
import com.valrovan.official.open.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends OfficialTestBase {

    /**
     * Quick registration from the login index leads to the phone form, and the account-name form
     * is reached from there.
     */
    private void openMobileRegist() {
        init();
        Api.getInstance().valroVanLogin(game);
        awaitScreen(IndexActivity.class);
        click("ln4_index_quick_reg_btn");
        awaitScreen(MobileRegistActivity.class);
    }

    @Test
    public void registerByAccountNameLogsIn() {
        String name = unique("newbie");
        openMobileRegist();
        click("ln4_mobile_regist_account_regist_txt");
        awaitScreen(AccountRegistActivity.class);
        type("ln4_account_regist_accout_edt", name);
        type("ln4_account_regist_psw_edt", "secret1");
        click("ln4_account_regist_submit_btn");
        // A submit before the agreement box is ticked is refused with a toast; the second submit,
        // after ticking, goes through.
        awaitToast("请同意用户协议");
        click("ln4_account_regist_protocal_chk");
        click("ln4_account_regist_submit_btn");
        await("login " + name);
        awaitScreen(GameActivity.class);
        // The account manager keeps the new name as its last user.
        assertEquals(name, AccountManager.getInstance(game).getLastUser(game).getAccount());
    }

    @Test
    public void aUsedAccountNameIsRefused() {
        String name = unique("newbie");
        // The name is registered on the server first, so the form's submit must be refused.
        server.official.addAccount(name, "secret1", null);
        init();
        // Opening the account form directly skips the index and phone screens.
        AccountRegistActivity.startAccountRegist(game);
        awaitScreen(AccountRegistActivity.class);
        type("ln4_account_regist_accout_edt", name);
        type("ln4_account_regist_psw_edt", "secret2");
        click("ln4_account_regist_protocal_chk");
        click("ln4_account_regist_submit_btn");
        awaitToast("该帐号已被注册");
    }

    @Test
    public void registerByPhoneWithTheSmsCodeAfterAWrongOne() {
        String phone = phone();
        openMobileRegist();
        type("ln4_mobile_regist_accout_edt", phone);
        click("ln4_mobile_regist_code_btn");
        // The code is read from the server once it has issued one for this phone.
        waitFor(() -> server.official.smsCode(phone) != null);
        String code = server.official.smsCode(phone);
        app.run(600);
        type("ln4_mobile_regist_psw_edt", "secret1");
        click("ln4_mobile_regist_protocal_chk");
        // The wrong code is any code but the issued one: "111111" when the issued code is
        // "000000", otherwise "000000".
        type("ln4_mobile_regist_code_edt", code.equals("000000") ? "111111" : "000000");
        click("ln4_mobile_regist_submit_btn");
        awaitToast("验证码错误");
        type("ln4_mobile_regist_code_edt", code);
        click("ln4_mobile_regist_submit_btn");
        await("login " + phone);
        awaitScreen(GameActivity.class);
    }
}
