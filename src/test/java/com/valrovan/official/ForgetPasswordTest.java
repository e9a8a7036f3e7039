/*
 * Robolectric test of password reset. An account with a phone number is added on the stub server,
 * and the user goes from the index screen through the login screen to the forgot-password screen.
 * There the test requests an SMS code for the phone, enters the code the server recorded and a new
 * password, and submits. The result must be a login event for that account followed by the game
 * screen.
 */
package com.valrovan.official;

import com.valrovan.official.activity.ForgetPasswordActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.open.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends OfficialTestBase {

    @Test
    public void aNewPasswordSetWithTheSmsCodeLogsIn() {
        String name = unique("forgot"), phone = phone();
        server.official.addAccount(name, "secret1", phone);
        init();
        Api.getInstance().valroVanLogin(game);
        awaitScreen(IndexActivity.class);
        click("ln4_index_account_btn");
        awaitScreen(LoginActivity.class);
        click("ln4_login_forget_psw_txt");
        awaitScreen(ForgetPasswordActivity.class);
        type("ln4_forget_password_accout_edt", phone);
        click("ln4_forget_password_code_btn");
        // The code arrives on the server after the request, so the app is run until the stub
        // server holds a code for this phone.
        waitFor(() -> server.official.smsCode(phone) != null);
        type("ln4_forget_password_code_edt", server.official.smsCode(phone));
        type("ln4_forget_password_psw_edt", "secret9");
        click("ln4_forget_password_submit_btn");
        await("login " + name);
        awaitScreen(GameActivity.class);
    }
}
