// Stand-in for the Umeng analytics MobclickAgent, written for this project: no network, it only
// logs the calls and keeps the event ids in memory.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static volatile String currentPage;
    private static volatile boolean activityDurationTrack = true;

    private MobclickAgent() {}

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
        Log.d(TAG, "event " + eventId);
    }

    public static void onPageStart(String page) { currentPage = page; Log.d(TAG, "page start " + page); }

    public static void onPageEnd(String page) {
        if (page != null && page.equals(currentPage)) currentPage = null;
        Log.d(TAG, "page end " + page);
    }

    public static void onResume(Context context) { Log.d(TAG, "resume " + (context == null ? null : context.getClass().getSimpleName())); }

    public static void onPause(Context context) { Log.d(TAG, "pause " + (context == null ? null : context.getClass().getSimpleName())); }

    public static void openActivityDurationTrack(boolean enabled) { activityDurationTrack = enabled; }

    // ---- for tests ----
    /** The event ids recorded so far, oldest first. */
    public static List<String> getRecordedEvents() { synchronized (events) { return new ArrayList<String>(events); } }
    public static void clearRecordedEvents() { events.clear(); }
    public static String getCurrentPage() { return currentPage; }
    public static boolean isActivityDurationTrack() { return activityDurationTrack; }
}
