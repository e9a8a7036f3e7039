/*
 * Robolectric test of the floating menu shown after login. It resumes the SDK over the game, reads
 * the FloatWindow singleton's private menu view by reflection, and checks that the view is
 * attached, has three children and opens a bar of three labelled items. The second item opens
 * FloatMenuWebViewActivity at the init result's customer_url. On that page off-site links start a
 * view intent, and same-site links load in place. Closing the page returns to the game, and onStop
 * and onResume then detach and reattach that same menu view.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.core.FloatWindow;
import com.valrovan.official.open.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest extends OfficialTestBase {

    /**
     * Returns a declared field made accessible, so the test can reset and read private FloatWindow
     * members. It throws NoSuchFieldException if the name is not declared on that exact class.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void afterLoginTheFloatMenuShowsOpensItsPagesAndHidesOnStop() throws Exception {
        // built once per process: let this test's game build it
        field(FloatWindow.class, "instance").set(null, null);
        init();
        login(unique("floater"));
        Api.getInstance().onResume(game);
        app.settle();
        ViewGroup view = (ViewGroup) field(FloatWindow.class, "menuView").get(FloatWindow.getInstance(game));
        assertTrue(view.isAttachedToWindow());
        assertEquals("icon, red dot (is_red), menu bar", 3, view.getChildCount());
        // Clicking the first child, the icon, makes the bar, the third child, visible.
        view.getChildAt(0).performClick();
        ViewGroup bar = (ViewGroup) view.getChildAt(2);
        assertEquals(View.VISIBLE, bar.getVisibility());
        String[] names = {"用户中心", "客服中心", "论坛"};
        for (int i = 0; i < 3; i++) {
            // Each bar entry wraps an inner group whose last child is its label. The labels must
            // read user centre, customer service and forum, in that order.
            ViewGroup item = (ViewGroup) ((ViewGroup) bar.getChildAt(i)).getChildAt(0);
            assertEquals(names[i], ((TextView) item.getChildAt(item.getChildCount() - 1)).getText().toString());
        }
        ((ViewGroup) bar.getChildAt(1)).getChildAt(0).performClick();
        awaitScreen(FloatMenuWebViewActivity.class);
        assertEquals("客服中心", text("floatmenu_title"));
        WebView web = (WebView) app.find("floatmenu_webView");
        // The expected page comes from the init result, so it follows whatever the stub server
        // returned at init.
        String page = SdkGlobals.initResult.customer_url;
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // a link to another site opens in the browser; one on the page's own site stays, and back returns
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/"));
        // The view intent is peeked from the application's shadow, not the activity's.
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?page=2");
        assertEquals(page + "?page=2", shadowOf(web).getLastLoadedUrl());
        app.back();
        assertTrue(app.top() instanceof FloatMenuWebViewActivity);
        click("floatmenu_close");
        awaitScreen(GameActivity.class);
        // The view object captured earlier is checked again across onStop and onResume, so the
        // menu is detached and reattached rather than rebuilt.
        Api.getInstance().onStop(game);
        app.settle();
        assertFalse(view.isAttachedToWindow());
        Api.getInstance().onResume(game);
        app.settle();
        assertTrue(view.isAttachedToWindow());
    }
}
