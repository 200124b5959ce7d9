// Stand-in for the Umeng analytics MobclickAgent, written for this project: no network, it only
// logs the calls.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Each call only writes a debug log line; unlike Umeng's SDK, nothing is recorded or sent.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {}

    public static void onEvent(Context context, String eventId) { Log.d(TAG, "event " + eventId); }

    public static void onPageStart(String page) { Log.d(TAG, "page start " + page); }

    public static void onPageEnd(String page) { Log.d(TAG, "page end " + page); }

    public static void onResume(Context context) { Log.d(TAG, "resume " + (context == null ? null : context.getClass().getSimpleName())); }

    public static void onPause(Context context) { Log.d(TAG, "pause " + (context == null ? null : context.getClass().getSimpleName())); }

    public static void openActivityDurationTrack(boolean enabled) { Log.d(TAG, "activity duration track " + enabled); }
}
