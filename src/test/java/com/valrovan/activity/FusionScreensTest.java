package com.valrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.valrovan.sdk.Fusion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class FusionScreensTest {

    private final Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();

    private <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void webPageLoadsTheUrlUploadsACameraPictureAndClosesFromThePage() {
        FloatWebViewActivity.start(game, "http://example.test/menu");
        FloatWebViewActivity page = open(FloatWebViewActivity.class);
        WebView web = Fusion.view(page, "ln_fusion_floatmenu_webView");
        assertEquals("http://example.test/menu", shadowOf(web).getLastLoadedUrl());
        FloatWebViewActivity.JavascriptListener js =
                (FloatWebViewActivity.JavascriptListener) shadowOf(web).getJavascriptInterface("valrovanJS");
        // a link to another site opens in the browser, not in this page
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/");
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        assertEquals("http://example.test/menu", shadowOf(web).getLastLoadedUrl());

        js.upload("onPicture", "camera");
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("javascript:onPicture\\('[A-Za-z0-9+/=]+'\\)"));

        js.close();
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
