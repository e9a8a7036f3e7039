/*
 * Shared helpers for the SDK tests. reset and restore bring back a fresh SDK and the server's
 * settings between tests, and set changes a server setting while remembering its first value.
 * listen and the listener factories write every callback into events as one line of text. await
 * and waitFor poll those lines while running the main looper and, when app is set, the launched
 * app. init runs the fusion init directly and blocks until it answers.
 */
package com.valrovan.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.valrovan.official.open.Api;
import com.valrovan.push.logic.GetNotifyRunner;
import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.error.SdkException;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.update.InitManager;
import com.valrovan.sdk.update.OnlineTimer;
import com.valrovan.sdk.update.UpdateManager;
import com.valrovan.sdk.vo.InitResult;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.utils.ButtonUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import launcher.AppDriver;
import server.StubServer;

/** Test helpers: a fresh SDK state, the fusion init as ValroVanSdk starts it, waiting, the game's callbacks. */
public final class Fusion {

    /** The SDK's callbacks to the game as text lines (see listen). */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    /** When set, waiting runs this device (its screens) instead of the main looper alone. */
    public static AppDriver app;
    /**
     * Maps each changed server key to its value before the first change; restore writes these back
     * and empties the map.
     */
    private static final Map<String, String> changed = new HashMap<>();

    /** The SDK's statics as a new process finds them. */
    public static void reset() throws Exception {
        AppConfig.initResult = null;
        AppConfig.context = AppConfig.activity = null;
        AppConfig.updateResponse = null;
        AppConfig.diffUpdateResponse = null;
        // For each of these classes, every field of the class's own type is set to null, dropping
        // the held singleton; set(null, …) needs these fields to be static.
        for (Class<?> type : new Class<?>[]{UpdateManager.class, ValroVanSdk.class, Api.class, EyouSDK.class}) {
            for (Field instance : type.getDeclaredFields()) {
                if (instance.getType() == type) {
                    instance.setAccessible(true);
                    instance.set(null, null);
                }
            }
        }
        for (Field last : ButtonUtil.class.getDeclaredFields()) { // the Eyou SDK's last tap
            // Every non-final field is reset to 0; Field.set widens the boxed 0 for a long field.
            if (!Modifier.isFinal(last.getModifiers())) {
                last.setAccessible(true);
                last.set(null, 0);
            }
        }
        // The push loop and the online timer keep running across tests unless they are stopped
        // here.
        GetNotifyRunner.getInstance().stop();
        OnlineTimer.stop();
        app = null;
        events.clear();
    }

    /** Turns a switch of the stand-in server until restore. */
    public static void set(String key, String value) throws Exception {
        // putIfAbsent keeps the value from before the first set, so two sets of one key still
        // restore the original.
        changed.putIfAbsent(key, StubServer.shared().setting(key));
        StubServer.shared().set(key, value);
    }

    public static void restore() throws Exception {
        for (Map.Entry<String, String> e : changed.entrySet()) {
            StubServer.shared().set(e.getKey(), e.getValue());
        }
        // Clearing the map lets the next test record its own originals.
        changed.clear();
    }

    /** Records the game's callbacks in events. */
    public static void listen() {
        CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
            public void onLoginSuccess(String account, String uid, String token) {
                // Each callback becomes one line that starts with a fixed word, so await can find
                // it by prefix.
                events.add("login " + account + " " + uid);
            }

            public void onLoginFailure(int errorCode, String msg) {
                events.add("loginFailure " + errorCode + " " + msg);
            }

            public void onLogout() {
                events.add("logout");
            }
        });
        // Compat callbacks are joined with spaces as channel, listener, method and params.
        CallbackHandler.setOnCompatListener((channel, listener, method, params) ->
                events.add(channel + " " + listener + " " + method + " " + params));
    }

    public static CallbackHandler.OnInitListener initListener() {
        return new CallbackHandler.OnInitListener() {
            public void onSuccess() {
                events.add("init");
            }

            public void onFailure(int errorCode, String msg) {
                events.add("initFailure " + errorCode + " " + msg);
            }
        };
    }

    public static CallbackHandler.OnChargeListener chargeListener() {
        return new CallbackHandler.OnChargeListener() {
            public void onSuccess(String info) {
                // A success line is "charged " plus the info and a failure line is "chargeFailure
                // " plus code and message; await("charge") matches both.
                events.add("charged " + info);
            }

            public void onFailure(int errorCode, String msg) {
                events.add("chargeFailure " + errorCode + " " + msg);
            }
        };
    }

    /** Waits until the Eyou SDK can take a payment (its init has answered). */
    public static void eyouReady() throws Exception {
        // The private field is read by reflection and stays null until the Eyou SDK's init
        // answers.
        Field googlePay = EyouSDK.class.getDeclaredField("googlePay");
        googlePay.setAccessible(true);
        waitFor(() -> {
            try {
                return googlePay.get(EyouSDK.getInstance()) != null;
            } catch (IllegalAccessException e) {
                // Turns the checked exception into a test failure.
                throw new AssertionError(e);
            }
        });
    }

    /** Waits for the first event that starts with the prefix and returns it. */
    public static String await(String prefix) {
        // A one-element array lets the lambda hand out the match it found.
        String[] found = {null};
        // The first match wins, so an older event with the same prefix is returned until events is
        // cleared.
        waitFor(() -> (found[0] = events.stream().filter(e -> e.startsWith(prefix)).findFirst().orElse(null)) != null);
        return found[0];
    }

    /** The channel's configuration, read as ValroVanSdk reads it. */
    public static Properties channel(Activity activity) throws Exception {
        Properties props = new Properties();
        props.load(activity.getAssets().open("channel.properties"));
        // Both files load into the same Properties, so a key in the second file overrides the
        // first.
        props.load(activity.getAssets().open("ln_version.properties"));
        return props;
    }

    /** Fusion init as ValroVanSdk.valroVanInit starts it; returns once the server answered. */
    public static SdkException init(Activity activity, Properties props) {
        final SdkException[] error = {null};
        final boolean[] done = {false};
        // The SDK's statics must hold the activity before InitManager runs.
        AppConfig.context = AppConfig.activity = activity;
        InitManager.getInstance(activity).init(activity, props, new Callback2<InitResult>() {
            public void onStart() {
            }

            public void onComplete(InitResult result) {
                // done is set on both outcomes, so the wait ends either way; error stays null on
                // success.
                done[0] = true;
            }

            public void onError(SdkException e) {
                error[0] = e;
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        // Returns null on success, otherwise the error passed to onError.
        return error[0];
    }

    /** Runs the main looper, its clock along with real time, until the condition holds (background threads do the rest). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 s of real time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            if (app != null) {
                // Each round runs the app for 20 ms and then advances the main looper 20 ms, so
                // looper time moves about as fast as real time.
                app.run(20);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked before the deadline, so a condition that holds in the last
            // round still passes.
            if (condition.getAsBoolean()) {
                return;
            }
            // A timeout fails with every recorded event and, when app is set, its current screen.
            assertTrue("timed out; events " + events + (app == null ? "" : "\n" + app.screen()), System.currentTimeMillis() < end);
            try {
                // The real sleep gives background threads time to work between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static <T extends View> T view(Activity activity, String name) {
        // The view id is looked up by resource name in the activity's package.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }
}
