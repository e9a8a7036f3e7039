/*
 * Turns a scheduled push, delivered as a broadcast Intent, into a system notification. The static
 * notify entry point builds a one-shot handler, copies the Intent extras into a PushInfo keyed by
 * the data URI's authority, and checks the scene and expiry rules before drawing anything. Types
 * 11, 12 and 13 route to the big-text, custom-layout and big-picture builders, and each of these
 * first broadcasts a show event; any other type drops the stored entry. Afterwards a shown push
 * with a positive interval is moved forward and re-queued with its alarms, and every other push is
 * removed from the queue.
 */
package com.valrovan.push.logic;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.valrovan.push.util.AndroidUtil;
import com.valrovan.push.util.LogUtil;
import com.valrovan.push.vo.PushInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotificationHandler {
    /**
     * Keys read by getPushInfoExtra; each missing key falls back to the default given there.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_ACTION = "extra_action";
    public static final String EXTRA_BODY = "extra_body";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_CONTENT = "extra_content";
    public static final String EXTRA_IMG = "extra_img";
    public static final String EXTRA_LOGO = "extra_logo";
    public static final String EXTRA_SCENE = "extra_scene";
    public static final String EXTRA_PUSHTIME = "extra_pushtime";
    public static final String EXTRA_INTERVAL = "extra_interval";
    public static final String EXTRA_KEEPALIVE = "extra_keepalive";

    private static final String TAG = "NotificationHandler";

    /**
     * All five instance fields are filled in by notify before any other method runs, and every
     * show and intent helper reads them, so an instance is only usable through notify.
     */
    private Context mContext;
    private NotificationManager mManager;
    private PushQueue mQueue;

    private PushInfo mInfo;
    /**
     * Captured once so that the expiry check and its log line compare against the same instant.
     */
    private long mNow;

    /**
     * Order matters: mInfo and mNow must be set before shouldAbortNotify runs, and the show event
     * is broadcast before the notification is posted. The id is the authority of the Intent's data
     * URI, so an Intent without data throws a NullPointerException here.
     */
    public static void notify(Context context, Intent intent) {
        NotificationHandler handler = new NotificationHandler();
        String id = intent.getData().getAuthority();
        handler.mContext = context;
        handler.mManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        handler.mQueue = new PushQueue(context);
        handler.mInfo = getPushInfoExtra(context, intent, id);
        handler.mNow = System.currentTimeMillis();

        // abort is computed once and reused below, so an aborted push is neither shown nor
        // rescheduled, but its entry is still removed.
        boolean abort = handler.shouldAbortNotify();
        if (!abort) {
            switch (handler.mInfo.getType()) {
                case 11:
                    handler.sendEventShow();
                    handler.showNormal();
                    break;
                case 12:
                    handler.sendEventShow();
                    handler.showOptimize();
                    break;
                case 13:
                    handler.sendEventShow();
                    handler.showPic();
                    break;
                default:
                    // An unrecognised type shows nothing and drops the stored entry.
                    handler.mQueue.remove(id);
                    break;
            }
        }
        // Example: pushTime 1000 with interval 60000 is stored again with pushTime 61000.
        // pushToAlarm then re-arms every queued entry, not only this one.
        if (handler.mInfo.getInterval() > 0 && !abort) {
            handler.mInfo.setPushTime(handler.mInfo.getPushTime() + handler.mInfo.getInterval());
            handler.mQueue.put(handler.mInfo);
            handler.mQueue.pushToAlarm();
        } else {
            handler.mQueue.remove(id);
        }
    }

    /**
     * Each field falls back to a default when its extra is absent: type 11 (the big-text path),
     * the launch action, scene 3, and 0 for push time, interval and keepAlive.
     */
    private static PushInfo getPushInfoExtra(Context context, Intent intent, String id) {
        PushInfo p = new PushInfo();
        p.setId(id);
        p.setType(intent.getIntExtra(EXTRA_TYPE, 11));
        p.setAction(intent.getIntExtra(EXTRA_ACTION, NotifyActionHandler.ACTION_LAUNCH));
        p.setBody(intent.getStringExtra(EXTRA_BODY));
        p.setTitle(intent.getStringExtra(EXTRA_TITLE));
        p.setContent(intent.getStringExtra(EXTRA_CONTENT));
        p.setImg(intent.getByteArrayExtra(EXTRA_IMG));
        p.setLogo(intent.getIntExtra(EXTRA_LOGO, 0));
        p.setScene(intent.getIntExtra(EXTRA_SCENE, 3));
        p.setPushTime(intent.getLongExtra(EXTRA_PUSHTIME, 0));
        p.setInterval(intent.getLongExtra(EXTRA_INTERVAL, 0));
        p.setKeepAlive(intent.getLongExtra(EXTRA_KEEPALIVE, 0));
        // A logo of 0 means none was given, so the drawable named lnp_icon in the app package is
        // used.
        if (p.getLogo() == 0)
            p.setLogo(PushInfo.getLogoId(context, "lnp_icon"));
        return p;
    }

    /**
     * The broadcast carries the same id, action and body extras that NotifyActionHandler.action
     * reads, with the event name in the data URI.
     */
    public void sendEventShow() {
        Intent intent = this.getIntent(NotifyActionHandler.EVENT_SHOW);
        mContext.sendBroadcast(intent);
    }

    /**
     * The custom lnp_notify_optimize layout becomes the collapsed view, and on API 16 and later
     * the expanded view as well. The builder or legacy fields set first still supply the icon,
     * ticker, time, intents and sound defaults.
     */
    @SuppressLint("NewApi")
    public void showOptimize() {
        Notification n;
        // Notification.Builder exists from API 11. Older releases fill the public fields directly
        // and call setLatestEventInfo instead.
        if (Build.VERSION.SDK_INT >= 11) {
            Notification.Builder b = new Notification.Builder(mContext);
            b.setSmallIcon(mInfo.getLogo());
            // Without a pushed image the app icon serves as the large icon, and that icon must be
            // a BitmapDrawable for this cast to succeed.
            if (mInfo.getImg() == null) {
                BitmapDrawable bd = (BitmapDrawable) AndroidUtil.getAppIcon(mContext);
                if (bd != null)
                    b.setLargeIcon(bd.getBitmap());
            } else
                b.setLargeIcon(BitmapFactory.decodeByteArray(mInfo.getImg(), 0, mInfo.getImg().length));
            b.setContentTitle(mInfo.getTitle());
            b.setContentText(mInfo.getContent());
            b.setTicker(mInfo.getTitle());
            b.setWhen(mInfo.getPushTime());
            b.setContentIntent(getPendingIntent(NotifyActionHandler.EVENT_CLICK));
            b.setDeleteIntent(getPendingIntent(NotifyActionHandler.EVENT_CLEAR));
            b.setDefaults(Notification.DEFAULT_ALL);
            n = b.getNotification();
        } else {
            n = new Notification();
            n.icon = mInfo.getLogo();
            if (mInfo.getImg() == null) {
                BitmapDrawable bd = (BitmapDrawable) AndroidUtil.getAppIcon(mContext);
                if (bd != null)
                    n.largeIcon = bd.getBitmap();
            } else
                n.largeIcon = BitmapFactory.decodeByteArray(mInfo.getImg(), 0, mInfo.getImg().length);
            n.tickerText = mInfo.getTitle();
            n.when = mInfo.getPushTime();
            n.contentIntent = getPendingIntent(NotifyActionHandler.EVENT_CLICK);
            n.deleteIntent = getPendingIntent(NotifyActionHandler.EVENT_CLEAR);
            n.defaults = Notification.DEFAULT_ALL;
            n.setLatestEventInfo(mContext, mInfo.getTitle(), mInfo.getContent(), n.contentIntent);
        }
        // Assignment replaces any flags set before, leaving only auto-cancel, so the notification
        // is dismissed when its content intent is tapped.
        n.flags = Notification.FLAG_AUTO_CANCEL;

        RemoteViews view = new RemoteViews(mContext.getPackageName(), getLayout("lnp_notify_optimize"));
        view.setTextViewText(getId("lnp_time_txt"), timeToDate(mInfo.getPushTime()));
        // Without an image the icon view is hidden, and both text views get 30 pixels of left
        // padding to shift them in from the edge.
        if (mInfo.getImg() == null) {
            view.setViewVisibility(getId("lnp_icon_img"), View.GONE);
            view.setViewPadding(getId("lnp_title_txt"), 30, 0, 0, 0);
            view.setViewPadding(getId("lnp_content_txt"), 30, 0, 0, 0);
        } else
            view.setImageViewBitmap(getId("lnp_icon_img"), BitmapFactory.decodeByteArray(mInfo.getImg(), 0, mInfo.getImg().length));
        // A null or empty title hides its view instead of leaving a blank row; content is handled
        // the same way below.
        if (mInfo.getTitle() == null || mInfo.getTitle().equals(""))
            view.setViewVisibility(getId("lnp_title_txt"), View.GONE);
        else {
            // The line limit is the number of newline-separated segments. For example, "a\nb"
            // gives 2, and "a\n" gives 1 because split drops trailing empty strings.
            view.setInt(getId("lnp_title_txt"), "setMaxLines", mInfo.getTitle().split("\n").length);
            view.setTextViewText(getId("lnp_title_txt"), mInfo.getTitle());
        }
        if (mInfo.getContent() == null || mInfo.getContent().equals(""))
            view.setViewVisibility(getId("lnp_content_txt"), View.GONE);
        else {
            view.setInt(getId("lnp_content_txt"), "setMaxLines", mInfo.getContent().split("\n").length);
            view.setTextViewText(getId("lnp_content_txt"), mInfo.getContent());
        }
        // bigContentView exists only from API 16. The same RemoteViews object serves both the
        // collapsed and the expanded state.
        if (Build.VERSION.SDK_INT >= 16)
            n.bigContentView = view;
        n.contentView = view;

        // The hash of the id is the notification id, so a later push with the same id replaces
        // this one, as does any other id with an equal hash.
        mManager.notify(mInfo.getId().hashCode(), n);
    }

    /**
     * On API 16 and later, BigTextStyle lets long content expand under the same title. Older
     * releases get only the standard layout that setLatestEventInfo provides.
     */
    @SuppressLint("NewApi")
    public void showNormal() {
        Notification n;
        if (Build.VERSION.SDK_INT >= 16) {
            Notification.Builder b = new Notification.Builder(mContext);
            b.setSmallIcon(mInfo.getLogo());
            if (mInfo.getImg() == null) {
                BitmapDrawable bd = (BitmapDrawable) AndroidUtil.getAppIcon(mContext);
                if (bd != null)
                    b.setLargeIcon(bd.getBitmap());
            } else
                b.setLargeIcon(BitmapFactory.decodeByteArray(mInfo.getImg(), 0, mInfo.getImg().length));
            b.setContentTitle(mInfo.getTitle());
            b.setContentText(mInfo.getContent());
            b.setTicker(mInfo.getTitle());
            b.setWhen(mInfo.getPushTime());
            b.setContentIntent(getPendingIntent(NotifyActionHandler.EVENT_CLICK));
            b.setDeleteIntent(getPendingIntent(NotifyActionHandler.EVENT_CLEAR));
            b.setDefaults(Notification.DEFAULT_ALL);

            Notification.BigTextStyle s = new Notification.BigTextStyle(b);
            s.setBigContentTitle(mInfo.getTitle());
            s.bigText(mInfo.getContent());
            // build on the style applies the big-text settings to the builder before producing the
            // notification.
            n = s.build();
        } else {
            n = new Notification();
            n.icon = mInfo.getLogo();
            if (mInfo.getImg() == null) {
                BitmapDrawable bd = (BitmapDrawable) AndroidUtil.getAppIcon(mContext);
                if (bd != null)
                    n.largeIcon = bd.getBitmap();
            } else
                n.largeIcon = BitmapFactory.decodeByteArray(mInfo.getImg(), 0, mInfo.getImg().length);
            n.tickerText = mInfo.getTitle();
            n.when = mInfo.getPushTime();
            n.contentIntent = getPendingIntent(NotifyActionHandler.EVENT_CLICK);
            n.deleteIntent = getPendingIntent(NotifyActionHandler.EVENT_CLEAR);
            n.defaults = Notification.DEFAULT_ALL;
            n.setLatestEventInfo(mContext, mInfo.getTitle(), mInfo.getContent(), n.contentIntent);
        }
        n.flags = Notification.FLAG_AUTO_CANCEL;

        mManager.notify(mInfo.getId().hashCode(), n);
    }

    /**
     * Unlike the other two paths, the large icon here always comes from the app icon. The pushed
     * image becomes the expanded big picture on API 16 and later, or a custom lnp_notify_pic
     * content view on older releases. Without an image, a plain notification is shown.
     */
    @SuppressLint("NewApi")
    public void showPic() {
        Notification n;
        if (Build.VERSION.SDK_INT >= 16) {
            Notification.Builder b = new Notification.Builder(mContext);
            b.setSmallIcon(mInfo.getLogo());
            BitmapDrawable bd = (BitmapDrawable) AndroidUtil.getAppIcon(mContext);
            if (bd != null)
                b.setLargeIcon(bd.getBitmap());
            b.setContentTitle(mInfo.getTitle());
            b.setContentText(mInfo.getContent());
            b.setTicker(mInfo.getTitle());
            b.setWhen(mInfo.getPushTime());
            b.setContentIntent(getPendingIntent(NotifyActionHandler.EVENT_CLICK));
            b.setDeleteIntent(getPendingIntent(NotifyActionHandler.EVENT_CLEAR));
            b.setDefaults(Notification.DEFAULT_ALL);

            if (mInfo.getImg() != null) {
                Notification.BigPictureStyle s = new Notification.BigPictureStyle(b);
                s.setBigContentTitle(mInfo.getTitle());
                // bigLargeIcon sets the icon shown while the notification is expanded; it is left
                // unset when the app icon is unavailable.
                if (bd != null)
                    s.bigLargeIcon(bd.getBitmap());
                s.bigPicture(BitmapFactory.decodeByteArray(mInfo.getImg(), 0, mInfo.getImg().length));
                n = s.build();
            } else
                n = b.build();
        } else {
            n = new Notification();
            n.icon = mInfo.getLogo();
            BitmapDrawable bd = (BitmapDrawable) AndroidUtil.getAppIcon(mContext);
            if (bd != null)
                n.largeIcon = bd.getBitmap();
            n.tickerText = mInfo.getTitle();
            n.when = mInfo.getPushTime();
            n.contentIntent = getPendingIntent(NotifyActionHandler.EVENT_CLICK);
            n.deleteIntent = getPendingIntent(NotifyActionHandler.EVENT_CLEAR);
            n.defaults = Notification.DEFAULT_ALL;
            n.setLatestEventInfo(mContext, mInfo.getTitle(), mInfo.getContent(), n.contentIntent);

            if (mInfo.getImg() != null) {
                RemoteViews view = new RemoteViews(mContext.getPackageName(), getLayout("lnp_notify_pic"));
                view.setImageViewBitmap(getId("lnp_pic_img"), BitmapFactory.decodeByteArray(mInfo.getImg(), 0, mInfo.getImg().length));
                n.contentView = view;
            }
        }
        n.flags = Notification.FLAG_AUTO_CANCEL;

        mManager.notify(mInfo.getId().hashCode(), n);
    }

    /**
     * inGame is true when AndroidUtil reports that a process named after this app's package is
     * running. Each outcome is logged with the same fields so that skipped pushes can be traced.
     */
    private boolean shouldAbortNotify() {
        boolean inGame = AndroidUtil.isProcessRunning(mContext, AndroidUtil.getAppPackageName(mContext));
        boolean sceneIncludeRunning = PushInfo.isSceneIncludeRunning(this.mInfo.getScene());
        boolean sceneIncludeStop = PushInfo.isSceneIncludeStop(this.mInfo.getScene());
        boolean overtime = PushInfo.isOvertime(this.mInfo.getPushTime(), this.mInfo.getKeepAlive(), this.mNow);
        boolean abort = false;
        // The scene decides which app state allows display. Example: a scene that excludes the
        // running state aborts while the process is up, and one that excludes the stopped state
        // aborts while it is not.
        if ((!sceneIncludeRunning && inGame) || (!sceneIncludeStop && !inGame))
            abort = true;
        // A negative keepAlive turns off the expiry check. Any other value aborts once
        // PushInfo.isOvertime reports the push time plus keepAlive as passed at mNow.
        if (this.mInfo.getKeepAlive() >= 0 && overtime)
            abort = true;
        if (abort) {
            LogUtil.i(TAG, String.format("Notify abort: id=%s, time=%s, now=%s, overtime=%s, keepAlive=%s. scene=%s, inGame=%s",
                    mInfo.getId(),
                    mInfo.getPushTime(),
                    mNow,
                    overtime,
                    mInfo.getKeepAlive(),
                    mInfo.getScene(),
                    inGame));
        } else {
            LogUtil.i(TAG, String.format("Notify: id=%s, time=%s, now=%s, overtime=%s, keepAlive=%s. scene=%s, inGame=%s",
                    mInfo.getId(),
                    mInfo.getPushTime(),
                    mNow,
                    overtime,
                    mInfo.getKeepAlive(),
                    mInfo.getScene(),
                    inGame));
        }
        return abort;
    }

    private Intent getIntent(String event) {
        Intent intent = new Intent("com.valrovan.push.ACTION_NOTIFY");
        intent.setPackage(mContext.getPackageName());
        intent.setData(Uri.parse("event://" + event));
        intent.putExtra(NotifyActionHandler.EXTRA_ID, mInfo.getId());
        intent.putExtra(NotifyActionHandler.EXTRA_ACTION, mInfo.getAction());
        intent.putExtra(NotifyActionHandler.EXTRA_BODY, mInfo.getBody());
        return intent;
    }

    private PendingIntent getPendingIntent(String event) {
        // Every event for one push shares the request code id.hashCode(). Because the data URIs
        // differ, click and clear still resolve to separate PendingIntents, and
        // FLAG_UPDATE_CURRENT refreshes their extras when a repeating push is shown again.
        return PendingIntent.getBroadcast(mContext, mInfo.getId().hashCode(), getIntent(event), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private int getLayout(String name) {
        // Resources are looked up by name in the host package, and getIdentifier returns 0 when
        // the name is not found.
        return mContext.getResources().getIdentifier(name, "layout", mContext.getPackageName());
    }

    private int getId(String name) {
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }

    private String timeToDate(long time) {
        // Formats hours and minutes on a 24-hour clock in the default time zone, for example
        // 14:05.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
