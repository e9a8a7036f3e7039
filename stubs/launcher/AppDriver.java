// Part of the launcher (stands in for the device that runs the app): starts the app's launcher
// activity under Robolectric with external storage mounted, keeps the activity stack as the
// system would (start in order, finish, results, translucent screens that leave the one below
// started), runs started services, ends the app when it kills its process, fires due alarms, and
// reads and works the screen (activity, dialogs and other windows) by view names; notifications
// can be tapped and swiped away. Used by the launcher and by tests.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppDriver {

    private final LinkedList<ActivityController<? extends Activity>> stack = new LinkedList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private final Set<Notification> notificationsSeen = new HashSet<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int toastsSeen;
    private int startId;
    private boolean ended;

    /** Starts the app as the launcher does: its MAIN/LAUNCHER activity. */
    public static AppDriver launch() {
        registerDataReceivers();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver driver = new AppDriver();
        driver.start(driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName()));
        driver.settle();
        return driver;
    }

    private static Application dataReceiversOf;

    /**
     * Robolectric registers the manifest's receivers for their actions only, so an intent that
     * carries data (the push SDK's pushid:// and event://) reaches none of them, where the system
     * matches the declared filters. Registers each receiver again for its filters that name data
     * schemes; once per application.
     */
    public static void registerDataReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        if (dataReceiversOf == app) {
            return;
        }
        dataReceiversOf = app;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
            for (ActivityInfo receiver : info.receivers == null ? new ActivityInfo[0] : info.receivers) {
                ComponentName name = new ComponentName(app.getPackageName(), receiver.name);
                for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(name)) {
                    if (filter.countDataSchemes() > 0) {
                        // One receiver instance is made here and serves every matching broadcast,
                        // while the system makes a new instance of a manifest receiver for each
                        // broadcast.
                        app.registerReceiver((BroadcastReceiver) Class.forName(receiver.name).getDeclaredConstructor().newInstance(), filter);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.getFirst().get();
    }

    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // A caller of startActivity gets no ActivityNotFoundException here, unlike on the
            // system; the start is only printed and dropped.
            if (info == null) {
                System.out.println("[system] no activity for " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[system] no activity class " + component.getClassName());
            return;
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.getFirst();
        // The new activity is created, started and resumed before the one below it pauses, while
        // the system pauses the one below first and stops it only after the new one has resumed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (below != null && !below.get().isFinishing()) {
            below.pause();
            if (!isTranslucent(controller.get())) {
                below.stop();
                stopped.add(below);
            }
        }
        // Each start pushes a new instance on top, while the system would apply launch modes and
        // intent flags such as FLAG_ACTIVITY_CLEAR_TOP.
        stack.addFirst(controller);
    }

    private static boolean isTranslucent(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    /** Runs the main looper and what it posts: started and finished activities, due alarms. */
    public void settle() {
        // Stops after 50 rounds even if starts, finishes, alarms or services are still changing,
        // so a longer chain is left for the next settle.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = fireDueAlarms() | endVideos() | runServices();
            // Robolectric hands the newest start first: start them in the order they were made
            List<Intent> started = new LinkedList<>();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(0, next);
            }
            for (Intent intent : started) {
                start(intent);
                changed = true;
            }
            if (!ended && ShadowProcess.wasKilled(Process.myPid())) {
                ended = true; // the process is gone, and its activities with it
                stack.clear();
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    finish(c);
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    private void finish(ActivityController<? extends Activity> c) {
        boolean wasTop = stack.getFirst() == c;
        int index = stack.indexOf(c);
        stack.remove(c);
        Activity activity = c.get();
        if (wasTop) {
            c.pause();
        }
        if (!stopped.remove(c)) {
            c.stop();
        }
        // The finishing activity is stopped and destroyed before the one below restarts and
        // resumes, while on the system the one below resumes first and the finishing one is
        // stopped and destroyed after it.
        c.destroy();
        if (index < stack.size()) {
            ActivityController<? extends Activity> parent = stack.get(index);
            try {
                // The result goes to the activity directly below, while the system hands it to the
                // activity that started this one for a result, which need not be the one below.
                shadowOf(parent.get()).receiveResult(activity.getIntent(),
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a request code: no result to hand back
            }
            if (wasTop && index == 0) {
                if (stopped.remove(parent)) {
                    parent.restart();
                }
                parent.resume();
            }
        }
    }

    /** Creates and starts the services the app starts, and destroys those it stops. */
    private boolean runServices() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                } catch (ClassNotFoundException e) {
                    System.out.println("[system] no service class " + name);
                    continue;
                }
            }
            System.out.println("[system] service " + name + " started");
            services.get(name).withIntent(intent).startCommand(0, ++startId);
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                changed = true;
            }
        }
        return changed;
    }

    private boolean fireDueAlarms() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = shadowOf(alarms);
        boolean fired = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadow.getScheduledAlarms())) {
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis() && alarm.operation != null) {
                // Cancelling removes the alarm, so a repeating alarm fires once here, while the
                // system sets it again for its next interval; alarms fire only while settle runs.
                alarms.cancel(alarm.operation);
                try {
                    alarm.operation.send();
                } catch (Exception e) {
                    System.out.println("[system] alarm: " + e);
                }
                fired = true;
            }
        }
        return fired;
    }

    /** A shown video plays to its end, as on a device (Robolectric's VideoView never ends one). */
    private boolean endVideos() {
        boolean ended = false;
        for (View root : windows()) {
            ended |= endVideos(root);
        }
        return ended;
    }

    private boolean endVideos(View view) {
        if (view instanceof VideoView && view.isShown() && ((VideoView) view).isPlaying()) {
            ((VideoView) view).stopPlayback();
            if (shadowOf((VideoView) view).getOnCompletionListener() != null) {
                shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
            }
            return true;
        }
        boolean ended = false;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ended |= endVideos(((ViewGroup) view).getChildAt(i));
            }
        }
        return ended;
    }

    /** Lets the given real time pass, running the main looper (and its clock) along. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            settle();
            try {
                Thread.sleep(Math.min(50, Math.max(1, end - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // The looper clock moves 50 ms on each pass whatever the sleep took, so it can run
            // ahead of real time, for example when the last pass sleeps only 1 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while (System.currentTimeMillis() < end);
        settle();
    }

    /** The root views of what shows, topmost first: other windows, dialogs, the top activity. */
    private List<View> windows() {
        List<View> roots = otherWindows();
        roots.addAll(screenWindows());
        return roots;
    }

    /** The showing dialogs and the top activity, topmost first. */
    private List<View> screenWindows() {
        List<View> roots = new ArrayList<>();
        if (ended) {
            return roots;
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** Windows the app added itself (popups, floating views), newest first. */
    private List<View> otherWindows() {
        List<View> roots = new ArrayList<>();
        if (ended) {
            return roots;
        }
        Set<View> known = new HashSet<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            known.add(dialog.getWindow() == null ? null : dialog.getWindow().getDecorView());
        }
        for (ActivityController<? extends Activity> c : stack) {
            known.add(c.get().getWindow().getDecorView());
        }
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (!known.contains(view) && view.isShown()) {
                roots.add(0, view);
            }
        }
        return roots;
    }

    /** The first shown view with this name (see name); NAME[i] picks the i-th. */
    public View find(String name) {
        int wanted = 0;
        if (name.endsWith("]") && name.contains("[")) {
            wanted = Integer.parseInt(name.substring(name.indexOf('[') + 1, name.length() - 1));
            name = name.substring(0, name.indexOf('['));
        }
        List<View> found = new ArrayList<>();
        for (View root : windows()) {
            collect(root, name, found);
            if (found.size() > wanted) {
                return found.get(wanted);
            }
        }
        return null;
    }

    private void collect(View view, String name, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (name.equals(name(view))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), name, found);
            }
        }
    }

    /**
     * A view's name: its id name (the system's as android:NAME); without an id, its text, or the
     * name of the image it shows.
     */
    private String name(View view) {
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            try {
                String name = view.getResources().getResourceEntryName(view.getId());
                return (view.getId() >>> 24) == 0x7f ? name : "android:" + name;
            } catch (RuntimeException e) {
                // an id made at run time
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        Drawable image = view instanceof ImageView && ((ImageView) view).getDrawable() != null
                ? ((ImageView) view).getDrawable() : view.getBackground();
        if (view instanceof ImageView && image != null && shadowOf(image).getCreatedFromResId() != 0) {
            return view.getResources().getResourceEntryName(shadowOf(image).getCreatedFromResId());
        }
        return null;
    }

    /** A touch focuses a field that takes focus in touch mode. */
    private static void touch(View view) {
        if (view.isFocusableInTouchMode()) {
            view.requestFocus();
        }
    }

    /** Clicks the view, or as a touch does, its nearest clickable parent. */
    public boolean click(String name) {
        View view = find(name);
        if (view == null) {
            return false;
        }
        touch(view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
        return true;
    }

    public boolean type(String name, String text) {
        View view = find(name);
        if (!(view instanceof TextView)) {
            return false;
        }
        touch(view);
        ((TextView) view).setText(text);
        settle();
        return true;
    }

    /** Calls a method of the valrovanJS interface of the first shown WebView, as its page would. */
    public boolean js(String method, String... args) throws Exception {
        WebView web = null;
        for (View root : windows()) {
            web = firstWebView(root);
            if (web != null) {
                break;
            }
        }
        if (web == null) {
            return false;
        }
        Object js = shadowOf(web).getJavascriptInterface("valrovanJS");
        if (js == null) {
            return false;
        }
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    values[i] = type == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
                }
                m.setAccessible(true);
                m.invoke(js, values);
                settle();
                return true;
            }
        }
        return false;
    }

    private WebView firstWebView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = firstWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void back() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).onBackPressed();
                settle();
                return;
            }
        }
        if (!ended && top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    /** What shows: the top activity or dialog, each shown view, new toasts and notifications. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (notificationsSeen.add(n)) {
                out.append("[notification] ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                        .append(": ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
            }
        }
        List<View> roots = screenWindows();
        if (roots.isEmpty()) {
            return out.append("(no screen: the app has ended)\n").toString();
        }
        out.append("== ").append(roots.size() > 1 ? "dialog over " : "")
                .append(top() == null ? "" : top().getClass().getName()).append('\n');
        describe(roots.get(0), out);
        for (View window : otherWindows()) {
            out.append("-- window\n");
            describe(window, out);
        }
        return out.toString();
    }

    /** Taps (its content intent) or swipes away (its delete intent) the notification with this title. */
    public boolean notification(String title, boolean tap) throws PendingIntent.CanceledException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : nm.getActiveNotifications()) {
            Notification n = shown.getNotification();
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                if (!tap || (n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    nm.cancel(shown.getTag(), shown.getId());
                }
                PendingIntent intent = tap ? n.contentIntent : n.deleteIntent;
                if (intent != null) {
                    intent.send();
                }
                settle();
                return true;
            }
        }
        return false;
    }

    private void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String name = name(view);
        String text = null;
        if (view instanceof CompoundButton) {
            text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((CompoundButton) view).getText();
        } else if (view instanceof TextView) {
            text = "\"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof WebView) {
            text = "page " + shadowOf((WebView) view).getLastLoadedUrl();
        } else if (view instanceof ProgressBar) {
            text = "progress " + ((ProgressBar) view).getProgress();
        } else if (view instanceof ImageView && name != null) {
            text = "(image)";
        }
        if (name != null && name.startsWith("android:") && text == null) {
            name = null; // the system's frames
        }
        if (name != null || (text != null && text.length() > 2)) {
            out.append("  ").append(name == null ? "-" : name).append(' ')
                    .append(view.getClass().getSimpleName()).append(' ').append(text == null ? "" : text).append('\n');
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
