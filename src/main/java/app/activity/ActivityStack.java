/*
 * Keeps one process-wide stack of activities that callers push and pop themselves; queries compare
 * class names, so any instance of a class counts as a match.
 */
package app.activity;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static final Stack<Activity> activities = new Stack<>();

    /**
     * Walks from bottom to top and returns at the first activity whose class name equals the given
     * class's name; subclasses do not match.
     */
    public static boolean isActivityOpen(Class activity) {
        if (activities.isEmpty()) {
            return false;
        }
        for (Activity act : activities) {
            if (activity.getName().equals(act.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    // Return activity at top of stack
    public static Activity getTopActivity() {
        if (activities.isEmpty()) {
            return null;
        } else {
            return activities.peek();
        }
    }

    /**
     * Checks only the entry just below the top: with three activities pushed it compares index 1.
     */
    public static boolean isPreviousActivity(Class activity) {
        int len = activities.size();
        if (len < 2) {
            return false;
        }
        return activity.getName().equals(activities.get(len - 2).getClass().getName());
    }

    public static void pushActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Removes the first equal entry wherever it sits, not only the top, and does nothing if it is
     * absent.
     */
    public static void popActivity(Activity activity) {
        activities.remove(activity);
    }
}
