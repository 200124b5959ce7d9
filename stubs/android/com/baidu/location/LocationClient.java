// Stand-in for the Baidu location SDK's LocationClient, written for this project: a simulated
// device whose fix comes from Java system properties lanromex.location.city / .addr / .lat / .lng
// (Shanghai by default). Results reach the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {}

    public void setLocOption(LocationClientOption option) {}

    public void registerLocationListener(BDLocationListener l) { if (l != null && !listeners.contains(l)) listeners.add(l); }
    public void unRegisterLocationListener(BDLocationListener l) { listeners.remove(l); }

    public boolean isStarted() { return started; }

    /** Starts the client and reports a first fix. */
    public void start() {
        if (started) return;
        started = true;
        report();
    }

    public void stop() { started = false; }

    /** Asks for a new fix; 0 when it was requested, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) return 1;
        report();
        return 0;
    }

    /** The fix this device reports now, read from the system properties. */
    private static BDLocation currentLocation() {
        return new BDLocation(
                System.getProperty("lanromex.location.city", "上海"),
                System.getProperty("lanromex.location.addr", "中国上海市黄浦区人民大道"),
                number("lanromex.location.lat", 31.2304),
                number("lanromex.location.lng", 121.4737));
    }

    private static double number(String key, double def) {
        try {
            String v = System.getProperty(key);
            return v == null || v.trim().isEmpty() ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void report() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!started) return;
                BDLocation loc = currentLocation();
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(loc);
            }
        });
    }
}
