/*
 * Keeps one process-wide list of Activity objects: callers add screens with addActivity and take
 * them out with removeActivity, and getManager always returns the one instance created when the
 * class loads.
 */
package rallatra.topband.lib_ble.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live screens, in the order they were created.
 */
public class ActivityManager {
    private static final ActivityManager manager = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getManager() {
        return manager;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
