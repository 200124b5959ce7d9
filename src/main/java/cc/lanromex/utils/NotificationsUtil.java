/*
 * Keeps one shared notification builder and manager in static fields and posts every notification
 * under a single id, so each showNotify replaces the previous one. initNotifyService must run
 * before showNotify or either clear method, and staticinitNotify must run before showNotify,
 * because those calls read the fields these two set. The builder's defaults (vibrate, auto-cancel,
 * launcher icon) carry over to every later notification, with only the title, text and ticker
 * changed per call.
 */
package cc.lanromex.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cc.android.ccbase.R;

/**
 * 类描述：通知栏显示和更新
 */
public class NotificationsUtil {
    /**
     * Fixed id 100 used by every showNotify, so a new message overwrites the one already shown
     * instead of stacking.
     */
    private static int notifyId = 100;
    private static NotificationCompat.Builder mBuilder;
    public static NotificationManager mNotificationManager;

    /**
     * 通知栏
     * @param context
     */
    public static void staticinitNotify(Context context){
        // Builder created once here; later calls only overwrite title, text and ticker, so the
        // when timestamp stays the time of this call.
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("")
                .setContentText("")
                .setContentIntent(getDefalutIntent(context, PendingIntent.FLAG_IMMUTABLE))
                .setTicker("")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_launcher);
    }
    /**
     * 显示通知栏
     * @param NotTitle  通知栏title
     * @param NotConText 通知栏内容
     */
    public static void showNotify(String Ticker,String NotTitle, String NotConText) {
        mBuilder.setContentTitle(NotTitle).setContentText(NotConText).setTicker(Ticker);
        mNotificationManager.notify(notifyId, mBuilder.getNotification());
    }
    /**
     * 通知栏准备
     * @param context
     */
    public static void initNotifyService(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    /**
     * 取消特定id的通知
     * @param notifyId
     */
    public static void clearNotify(int notifyId) {
        mNotificationManager.cancel(notifyId);
    }
    /**
     * 取消所有提示
     */
    public static void clearAllNotify() {
        mNotificationManager.cancelAll();
    }
    /**
     *  通知栏的默认Intent
     */
    private static PendingIntent getDefalutIntent(Context context,int flags) {
        // An empty Intent with request code 1 and the flags passed in; tapping the notification is
        // wired to it through setContentIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, new Intent(), flags);
        return pendingIntent;
    }
 }
