/*
 * Robolectric tests of account login. A login from the index screen reports "login NAME UID
 * TOKEN", makes the account AccountManager's last user, writes no database on external storage and
 * leaves the game on top. The preferences store returns the account saved last. The login screen
 * rejects a too-short name locally and a wrong password through the server, and neither case
 * produces a login event.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.common2.UserDbHelper;
import com.valrovan.official.core.AccountManager;
import com.valrovan.official.open.Api;
import com.valrovan.official.userstore.PrefUserStore;
import com.valrovan.official.userstore.UserStore;
import com.valrovan.official.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends OfficialTestBase {

    @Test
    public void accountLoginFromTheIndexScreenReportsAndStoresTheUser() {
        String name = unique("player");
        server.official.addAccount(name, "secret1", null);
        init();
        Api.getInstance().valroVanLogin(game);
        awaitScreen(IndexActivity.class);
        click("ln4_index_account_btn");
        awaitScreen(LoginActivity.class);
        type("ln4_login_accout_edt", name);
        type("ln4_login_psw_edt", "secret1");
        click("ln4_login_submit_btn");
        String login = await("login ");
        // The uid must be digits and the token 32 word characters; the whole event is the assert
        // message, so a mismatch shows it.
        assertTrue(login, login.matches("login " + name + " \\d+ \\w{32}"));
        assertEquals(name, AccountManager.getInstance(game).getLastUser(game).getAccount());
        // Constructing the helper opens its database, after which the test checks that no file
        // appeared under external storage.
        new UserDbHelper(game); // the account store's database, opened for this test's app
        assertFalse("stored on shared storage", new File(Environment.getExternalStorageDirectory(), "valrovan/valrovan.db").exists());
        assertEquals(game, app.top());
    }

    @Test
    public void thePreferencesStoreGivesTheLastSavedAccount() {
        // Saves two accounts in order; the one saved second must be reported as the latest.
        UserStore store = PrefUserStore.getInstance(game);
        for (String name : new String[] {"saved0001", "saved0002"}) {
            UserBean user = new UserBean();
            user.setAccount(name);
            store.saveUser(user);
        }
        assertEquals("saved0002", store.getLatestUser().getAccount());
    }

    @Test
    public void aBadNameIsRefusedOnTheScreenAndAWrongPasswordByTheServer() {
        String name = unique("player");
        server.official.addAccount(name, "secret1", null);
        init();
        LoginActivity.startLogin(game);
        awaitScreen(LoginActivity.class);
        // "ab" has two characters, below the six-character minimum named in the toast.
        type("ln4_login_accout_edt", "ab");
        type("ln4_login_psw_edt", "secret1");
        click("ln4_login_submit_btn");
        awaitToast("请输入帐号6-20字母或数字");
        app.run(600);
        type("ln4_login_accout_edt", name);
        type("ln4_login_psw_edt", "secret2");
        click("ln4_login_submit_btn");
        awaitToast("密码错误");
        // The event list is the assert message, so any stray login line is shown if one appears.
        assertTrue(events.toString(), !events.toString().contains("login "));
        assertTrue(app.top() instanceof LoginActivity);
    }
}
