/*
 * Keeps a static list of activities in the order they registered and finishes them selectively by
 * simple class name.
 */
package cc.android.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity，可按类名关闭
 */
public class CcActivityManager {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addCcActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeCcActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭指定类名的 Activity */
	public static void removeCcactivityOneByName(String name) {
		// Looping over a copy lets matches leave the list during the loop without a
		// ConcurrentModificationException. Removing an activity before finish makes its later
		// removeCcActivity call a no-op.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().getSimpleName().equals(name)) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}

	/** 只保留指定类名的 Activity，关闭其余 */
	public static void removeAllActivityOnlyOne(String name) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Only the simple name is compared, so every instance of the named class stays, and a
			// name that matches nothing finishes them all.
			if (!activity.getClass().getSimpleName().equals(name)) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}
}
