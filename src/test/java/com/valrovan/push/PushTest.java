package com.valrovan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.valrovan.push.dto.BaseRequest;
import com.valrovan.push.logic.GetNotifyRunner;
import com.valrovan.push.logic.NetworkManager;
import com.valrovan.push.logic.PushQueue;
import com.valrovan.push.oknet.NetMsgHandler;
import com.valrovan.push.oknet.OkHttpUtil;
import com.valrovan.push.util.GsonUtil;
import com.valrovan.push.util.Md5Util;
import com.valrovan.push.vo.PushInfo;
import com.valrovan.sdk.Fusion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.json.JSONObject;

import launcher.AppDriver;
import server.PushEndpoints;
import server.StubServer;

/** The push SDK's jobs, run from ValroVanPush on the stand-in server, and the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Shared across tests; each setUp takes the shared instance again and clears its pushes.
     */
    static StubServer server;
    final Application app = RuntimeEnvironment.getApplication();
    Activity game;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        // Fusion.set keeps the server's earlier value, so tearDown's restore puts it back.
        Fusion.set("push.messages", "");
        server.push.clear();
        AppDriver.registerDataReceivers();
        // reset clears the SDK's statics and stops the notify runner, so no loop left from an
        // earlier test keeps querying.
        Fusion.reset();
        game = Robolectric.buildActivity(Activity.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        Fusion.restore();
    }

    static void idleFor(long ms) {
        // Moves the main looper's clock ahead by ms and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ShadowAlarmManager.ScheduledAlarm alarm(String id) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // String.valueOf turns a missing data URI into "null", which matches no id, so such
            // alarms are skipped instead of throwing.
            if (("pushid://" + id).equals(String.valueOf(shadowOf(a.operation).getSavedIntent().getData()))) {
                return a;
            }
        }
        // null means no alarm is set for the id.
        return null;
    }

    /** Sends the push's alarm as the system does when it is due. */
    static void fire(String id) throws Exception {
        ShadowAlarmManager.ScheduledAlarm a = alarm(id);
        assertNotNull("alarm of " + id, a);
        ((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
        // The alarm was cancelled before sending, so a later alarm(id) finds only an alarm the SDK
        // sets again, as it does for a repeating push.
        a.operation.send();
        // The broadcast is handled on the main looper, so idling runs the SDK's receiver before
        // the caller checks notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PushInfo queued(String id) {
        Context c = RuntimeEnvironment.getApplication();
        String s = c.getSharedPreferences("push_queue", 0).getString(id, null);
        // Returns null when nothing is stored under the id; otherwise the stored string is rebuilt
        // into a PushInfo.
        return s == null ? null : PushInfo.fromPersistString(c, s);
    }

    static Notification notification(String id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The SDK posts each push under its id's hashCode, so this finds the notification by id;
        // it returns null when none is shown.
        return shadowOf(nm).getNotification(id.hashCode());
    }

    void start() {
        ValroVanPush.init(game);
        ValroVanPush.start(game);
        // 200 ms of looper time lets the tasks that start posts to the main looper run.
        idleFor(200);
    }

    @Test
    public void startQueuesThePushesAndSetsTheirAlarms() {
        PushEndpoints.Push later = server.push.add("j1-later");
        later.delay = 600;
        later.icon = "j1";
        server.push.add("j1-now").s_type = 2;
        PushEndpoints.Push forever = server.push.add("j1-forever");
        forever.s_type = 3;
        forever.delay = 60;
        long before = System.currentTimeMillis();
        start();
        Fusion.waitFor(() -> alarm("j1-later") != null && alarm("j1-now") != null && alarm("j1-forever") != null);

        PushInfo info = queued("j1-later");
        long at = alarm("j1-later").getTriggerAtMs();
        // The lower bound truncates the start time to whole seconds. With before at 1,234 ms, the
        // alarm may fall no earlier than 1,000 + 600,000 = 601,000 ms.
        assertTrue(at >= before / 1000 * 1000 + 600000 && at <= System.currentTimeMillis() + 600000);
        assertEquals(info.getPushTime(), at);
        // A push with the default s_type keeps 3,600,000 ms, one hour. s_type 2 is due at once
        // (push time 0), and s_type 3 keeps forever (-1) while still being set for later.
        assertEquals(3600000, info.getKeepAlive());
        assertNotNull("icon kept", info.getImg());
        assertEquals(0, queued("j1-now").getPushTime());
        assertEquals(-1, queued("j1-now").getKeepAlive());
        assertEquals(-1, queued("j1-forever").getKeepAlive());
        assertTrue(queued("j1-forever").getPushTime() > 0);

        // the next query (call_out_game s later) carries s_type 0: the push leaves queue and alarms
        server.push.add("j1-later").s_type = 0;
        idleFor(61000);
        Fusion.waitFor(() -> queued("j1-later") == null && alarm("j1-later") == null);
        assertNotNull(queued("j1-now"));
    }

    @Test
    public void aDuePushShowsAndARepeatingOneIsQueuedAgain() throws Exception {
        PushEndpoints.Push p = server.push.add("j2");
        p.m_type = 12;
        p.m_title = "Daily reward";
        p.m_content = "Come back";
        p.interval = 3600;
        start();
        Fusion.waitFor(() -> alarm("j2") != null);
        long first = alarm("j2").getTriggerAtMs();
        // Firing shows the push, and because its interval is 3600 s the SDK sets the next alarm
        // one hour after the first.
        fire("j2");

        Notification n = notification("j2");
        assertEquals("Daily reward", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getResources().getIdentifier("lnp_notify_optimize", "layout", app.getPackageName()),
                n.contentView.getLayoutId());
        // Example: a first trigger at T becomes T + 3,600,000 ms in both the alarm and the queued
        // push time.
        assertEquals(first + 3600000, alarm("j2").getTriggerAtMs());
        assertEquals(first + 3600000, queued("j2").getPushTime());
    }

    @Test
    public void eventsAreReportedAndAClickOpensTheGame() throws Exception {
        server.push.add("j3").m_title = "Open me";
        start();
        Fusion.waitFor(() -> alarm("j3") != null);
        fire("j3");
        // Report entries read "id:code"; the server must hold "j3:11" once the push has fired.
        Fusion.waitFor(() -> server.push.reports.contains("j3:11"));

        notification("j3").contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Clicking the notification starts the game's splash activity, checked by class name.
        assertEquals("com.valrovan.activity.SplashActivity", started.getComponent().getClassName());
        notification("j3").deleteIntent.send();
        // After the click and delete intents, the server must hold reports with codes 13 and 12,
        // and the push must have left the queue.
        Fusion.waitFor(() -> server.push.reports.contains("j3:13") && server.push.reports.contains("j3:12"));
        assertNull(queued("j3"));
    }

    @Test
    public void aTokenTheServerRefusesIsRenewed() {
        server.push.add("j5-a");
        start();
        Fusion.waitFor(() -> alarm("j5-a") != null);
        // Tokens expire while the loop runs. The next query, 61 s on, is refused, and j5-b arrives
        // only after a retry with a new token.
        server.push.expireTokens();
        server.push.add("j5-b");
        idleFor(61000);
        // the old token is refused: only a new one gets the push
        Fusion.waitFor(() -> alarm("j5-b") != null);
    }

    @Test
    public void aTokenThatLivesLongerThan24DaysIsUsed() throws Exception {
        // Read as seconds, 3,000,000 is about 34.7 days. That is past the roughly 24.8 days that
        // Integer.MAX_VALUE milliseconds can hold, yet the push must still arrive.
        Fusion.set("push.token_alive", "3000000");
        server.push.add("j1-long");
        start();
        Fusion.waitFor(() -> alarm("j1-long") != null);
    }

    @Test
    public void aRestartWhileTheFirstInitIsDueRunsOneLoop() {
        List<String> tokens = new ArrayList<>();
        // Records every access token the SDK writes, so the count shows how many inits completed.
        SharedPreferences.OnSharedPreferenceChangeListener saved = (p, key) -> {
            if ("access_token".equals(key)) {
                tokens.add(p.getString(key, null));
            }
        };
        app.getSharedPreferences("push_token", 0).registerOnSharedPreferenceChangeListener(saved);
        ValroVanPush.init(game);
        ValroVanPush.start(game);
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping the runner and starting again right after the first idle makes a restart while
        // the first init is still pending.
        GetNotifyRunner.getInstance().stop();
        ValroVanPush.start(game);
        server.push.add("j2-restart");
        Fusion.waitFor(() -> alarm("j2-restart") != null);
        // Exactly one token written means the two starts shared one init.
        assertEquals("one init", 1, tokens.size());
    }

    @Test
    public void aRequestWithoutATokenIsSignedAsSent() throws Exception {
        BaseRequest init = NetMsgHandler.createInitRequest(app);
        // With the token set to null, the server must still accept the signed request and answer
        // ret 0.
        init.setAccessToken(null);
        assertEquals(0, new JSONObject(OkHttpUtil.getInstance().doPost(init)).getInt("ret"));
    }

    @Test
    public void parseListGivesTheBeans() throws Exception {
        // A one-element JSON array becomes a list whose first bean has id "a".
        assertEquals("a", GsonUtil.getInstance().parseList(PushInfo.class, "[{\"id\":\"a\"}]").get(0).getId());
    }

    @Test
    public void md5OfAFileLeavesItClosed() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getMd5(file));
        // /proc/self/fd lists this process's open descriptors as symbolic links, and none may
        // point at the file after getMd5 returns.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertTrue("closed", fds.noneMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file.toPath());
                } catch (Exception e) {
                    // A descriptor that closes during the listing, or cannot be read, counts as
                    // not the file.
                    return false;
                }
            }));
        }
        file.delete();
    }

    /** A push due now, as GetNotifyRunner makes it. */
    static PushInfo push(String id, int type, int scene, long keepAlive) {
        PushInfo p = new PushInfo();
        p.setId(id);
        p.setType(type);
        p.setAction(12);
        p.setTitle(id + " title");
        p.setContent(id + " text");
        p.setScene(scene);
        // Two seconds in the past, so the push is already due when its alarm fires.
        p.setPushTime(System.currentTimeMillis() - 2000);
        p.setKeepAlive(keepAlive);
        return p;
    }

    /** Queues the pushes and sets their alarms, as GetNotifyRunner does. */
    void queue(PushInfo... pushes) {
        PushQueue queue = new PushQueue(app);
        for (PushInfo p : pushes) {
            queue.put(p);
        }
        // The alarms are set only after every push is in the queue.
        queue.pushToAlarm();
    }

    static String template(String id) {
        // The template extra names the notification's style class.
        return notification(id).extras.getString(Notification.EXTRA_TEMPLATE);
    }

    @Test
    public void eachPushTypeShowsItsKindOfNotification() throws Exception {
        int logo = app.getResources().getIdentifier("app_icon", "drawable", app.getPackageName());
        PushInfo normal = push("t11", 11, 3, -1);
        normal.setLogo(logo);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PushInfo pic = push("t13", 13, 3, -1);
        pic.setImg(png.toByteArray());
        // Type 11 gets the server's logo, type 13 gets an 8×8 PNG as its picture, and type 99 is a
        // type the SDK does not show.
        queue(normal, pic, push("t99", 99, 3, -1));
        fire("t11");
        fire("t13");
        fire("t99");

        assertEquals("android.app.Notification$BigTextStyle", template("t11"));
        assertEquals("t11 text", notification("t11").extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("the server's logo", logo, notification("t11").getSmallIcon().getResId());
        assertEquals("android.app.Notification$BigPictureStyle", template("t13"));
        // A type that is not shown also leaves the queue.
        assertNull(notification("t99"));
        assertNull(queued("t99"));
    }

    @Test
    public void theSceneAndTheKeepAliveDecideWhetherAPushShows() throws Exception {
        // Scene 1 shows only while the game runs and scene 2 only while it does not. "late" keeps
        // 1000 ms but was due 2000 ms ago, so it is 1000 ms past its keep-alive.
        queue(push("in-game-only", 11, 1, -1), push("not-in-game", 11, 2, -1), push("late", 11, 3, 1000));
        fire("in-game-only");
        fire("not-in-game");
        fire("late");
        assertNotNull(notification("in-game-only"));
        assertNull("the game runs", notification("not-in-game"));
        // A push held back by its scene is also removed from the queue.
        assertNull(queued("not-in-game"));
        assertNull("past its keep-alive", notification("late"));

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list makes the game look not running, which flips which scene shows.
        shadowOf(am).setProcesses(new ArrayList<>());
        queue(push("not-in-game", 11, 2, -1), push("in-game-only-2", 11, 1, -1));
        fire("not-in-game");
        fire("in-game-only-2");
        assertNotNull(notification("not-in-game"));
        assertNull(notification("in-game-only-2"));
    }

    static void event(String event, String id, int action, String body) {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package limits the broadcast to this app's receivers. The data URI's host
        // names the event, and the extras carry the id, action type and body.
        app.sendBroadcast(new Intent("com.valrovan.push.ACTION_NOTIFY", Uri.parse("event://" + event))
                .setPackage(app.getPackageName()).putExtra("id", id).putExtra("action_type", action).putExtra("action_body", body));
        // The receiver runs on the main looper, so idling delivers the event before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aClickOpensTheUrlOrTheAppItNames() {
        event("click", "o11", 11, "http://example.com/news");
        Intent view = shadowOf(app).getNextStartedActivity();
        // Action 11 with a URL opens it with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/news", view.getDataString());
        event("click", "o14", 14, "com.example.absent");
        // Action 14 names a package to open; one that is not installed gives a toast instead.
        assertEquals("应用未安装", ShadowToast.getTextOfLatestToast());
        event("click", "o11-none", 11, null);
        // Action 11 without a body starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aReportWithAnExpiredTokenInitsAgainThenReports() {
        SharedPreferences prefs = app.getSharedPreferences("push_token", 0);
        new NetworkManager(app).init(null, true);
        Fusion.waitFor(() -> prefs.contains("access_token"));
        String token = prefs.getString("access_token", null);
        // A zero init timestamp makes the stored token look expired to the SDK.
        prefs.edit().putLong("init_timestamp", 0).commit();
        event("clear", "expired", 12, null);
        Fusion.waitFor(() -> server.push.reports.contains("expired:12"));
        // The report goes through only after a new init, which writes a different token.
        assertNotEquals(token, prefs.getString("access_token", null));
    }
}
