/*
 * Robolectric tests of server-driven behaviour set through Fusion.set; OfficialTestBase calls
 * Fusion.restore after each test. A closed login shows its notice and reports a login failure.
 * Role data reaches the stub server. An exception created while error logging is switched on
 * reaches the server's bug list after a later init.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;

import com.valrovan.official.activity.NoticeDialogActivity;
import com.valrovan.official.error.BaseException;
import com.valrovan.official.open.Api;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.sdk.Fusion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class NoticeReportTest extends OfficialTestBase {

    @Test
    public void aClosedLoginShowsItsNoticeUntilClosed() throws Exception {
        // With is_login at 0 the login is closed, and login_notice supplies the notice as HTML.
        Fusion.set("official.is_login", "0");
        Fusion.set("official.login_notice", "<b>停服维护</b>，请稍后再来");
        init();
        Api.getInstance().valroVanLogin(game);
        awaitScreen(NoticeDialogActivity.class);
        // The notice renders the HTML, so the bold tags are absent from the shown text.
        assertEquals("停服维护，请稍后再来", text("ln_notice_content_txt"));
        assertEquals("loginFailure -102 登录已关闭", await("loginFailure"));
        click("ln_notice_ibtn_close");
        awaitScreen(GameActivity.class);
    }

    @Test
    public void roleDataIsCollected() {
        init();
        GameRoleBean role = new GameRoleBean();
        String id = unique("role");
        role.setRoleid(id);
        role.setLevel("12");
        Api.getInstance().setRoleData(game, role);
        // The role reaches the server after the call returns, so the wait ends once the server
        // holds a role with this id and level 12.
        waitFor(() -> server.official.roles.stream().anyMatch(r -> id.equals(r.get("roleid")) && "12".equals(r.get("level"))));
    }

    @Test
    public void anErrorWithItsCauseIsReportedAfterTheNextInit() throws Exception {
        String message = unique("error");
        Fusion.set("official.is_log", "2");
        init();
        // The exception is only constructed, never thrown.
        new BaseException(-5, message, new IllegalStateException("boom"));
        events.clear();
        init();
        // A bug report's content must include both the message and the cause's text, and it
        // arrives after the second init.
        waitFor(() -> server.official.bugs.stream().anyMatch(b -> b.get("content").contains(message)
                && b.get("content").contains("boom")));
    }
}
