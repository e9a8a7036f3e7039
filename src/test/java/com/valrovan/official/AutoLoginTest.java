/*
 * Robolectric tests of auto-login once a login has stored an account. The auto-login screen shows
 * the last account and, when its countdown ends, logs that account in again; if the server has
 * expired its tokens, it falls back to the login screen. The tests also cover switching account
 * from the auto-login screen, and the login screen's popup list of stored accounts with removal of
 * an entry. OfficialTestBase starts the game, deletes stored accounts before each test and records
 * SDK callbacks as text lines in events.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovan.official.activity.AutoLoginActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.core.AccountManager;
import com.valrovan.official.open.Api;
import com.valrovan.official.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends OfficialTestBase {

    /**
     * With a stored account, starting login shows AutoLoginActivity; this helper checks that the
     * screen names the expected account.
     */
    private void autoLoginScreen(String name) {
        Api.getInstance().valroVanLogin(game);
        awaitScreen(AutoLoginActivity.class);
        assertEquals(name, text("ln4_auto_login_account_txt"));
    }

    @Test
    public void theLastAccountLogsInWhenTheCountdownEnds() {
        String name = unique("auto");
        init();
        String first = login(name);
        events.clear();
        autoLoginScreen(name);
        // Advances the main looper by four seconds of scheduler time, so the countdown can run out
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Login events have the form "login NAME UID TOKEN". The left side drops the token from
        // the first login, and the right side takes the uid of the new one, so the assert requires
        // the same account and uid while allowing a new token.
        assertEquals(first.substring(0, first.lastIndexOf(' ')), "login " + name + " " + await("login").split(" ")[2]);
        awaitScreen(GameActivity.class);
    }

    @Test
    public void anExpiredTokenLeadsToTheLoginScreen() {
        String name = unique("auto");
        init();
        login(name);
        // Expiring the account's tokens on the server makes the stored token invalid, so the
        // auto-login attempt must fail.
        server.official.expireTokens(name);
        events.clear();
        autoLoginScreen(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        awaitToast("登录已过期，请重新登录");
        awaitScreen(LoginActivity.class);
        // events was cleared just before, so this proves the game received no login, loginFailure
        // or logout callback in this case.
        assertTrue(events.isEmpty());
    }

    @Test
    public void switchingAccountOpensTheLoginScreenThatLogsInWithTheToken() {
        String name = unique("auto");
        init();
        login(name);
        autoLoginScreen(name);
        // The submit layout on the auto-login screen switches account. The login screen it opens
        // has no ln4_login_psw_chk view and shows the account name in the password field;
        // submitting it with nothing typed must still log that account in.
        click("ln4_auto_login_submit_layout");
        awaitScreen(LoginActivity.class);
        assertNull(app.find("ln4_login_psw_chk"));
        assertEquals(name, text("ln4_login_psw_edt"));
        events.clear();
        click("ln4_login_submit_btn");
        await("login " + name);
    }

    @Test
    public void theLoginScreenListsTheStoredAccountsAndRemovesOne() {
        String first = unique("auto"), second = unique("auto");
        init();
        login(first);
        login(second);
        LoginActivity.startLogin(game);
        awaitScreen(LoginActivity.class);
        click("ln4_login_account_chk");
        // The stored accounts appear in the most recent popup window, which is taken from the
        // application's shadow.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(id("ln4_login_record_list"));
        assertEquals(2, list.getAdapter().getCount());
        // The first row's name is read before removal, so the test can check afterwards that
        // exactly that account left AccountManager's store.
        String removed = ((TextView) row(list).findViewById(id("ln4_login_record_txt"))).getText().toString();
        row(list).findViewById(id("ln4_login_record_remove_ibtn")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        List<UserBean> stored = AccountManager.getInstance(game).getAllUsers();
        assertEquals(1, stored.size());
        assertNotEquals(removed, stored.get(0).getAccount());
    }

    /**
     * Builds row 0 fresh from the adapter with no recycled view, so each call reflects the
     * adapter's current first item.
     */
    private View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Resolves a view id by resource name in the game's package; getIdentifier returns 0 when no
     * such id exists.
     */
    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }
}
