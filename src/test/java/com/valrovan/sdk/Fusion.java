package com.valrovan.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.error.SdkException;
import com.valrovan.sdk.update.InitManager;
import com.valrovan.sdk.update.UpdateManager;
import com.valrovan.sdk.vo.InitResult;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Test helpers: a fresh SDK state, the fusion init as ValroVanSdk starts it, waiting. */
public final class Fusion {

    /** The SDK's statics as a new process finds them. */
    public static void reset() throws Exception {
        AppConfig.initResult = AppConfig.config = AppConfig.user = AppConfig.session = null;
        AppConfig.updateResponse = null;
        AppConfig.diffUpdateResponse = null;
        Field instance = UpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The channel's configuration, read as ValroVanSdk reads it. */
    public static Properties channel(Activity activity) throws Exception {
        Properties props = new Properties();
        props.load(activity.getAssets().open("channel.properties"));
        props.load(activity.getAssets().open("ln_version.properties"));
        return props;
    }

    /** Fusion init as ValroVanSdk.valroVanInit starts it; returns once the server answered. */
    public static SdkException init(Activity activity, Properties props) {
        final SdkException[] error = {null};
        final boolean[] done = {false};
        AppConfig.context = AppConfig.activity = activity;
        InitManager.getInstance(activity).init(activity, props, new Callback2<InitResult>() {
            public void onStart() {
            }

            public void onComplete(InitResult result) {
                done[0] = true;
            }

            public void onError(SdkException e) {
                error[0] = e;
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return error[0];
    }

    /** Runs the main looper until the condition holds (background threads do the rest). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }
}
