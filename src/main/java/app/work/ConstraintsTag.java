package app.work;

import dp.s_2;

import f1.j_2;

/**
 * Holds one tag string, built once when the class loads.
 */
public final class ConstraintsTag {
    private static final String TAG;

    static {
        // Computed a single time in the static block and shared by every caller.
        String tag = j_2.i("WorkConstraintsTracker");
        s_2.e(tag, "tagWithPrefix(\"WorkConstraintsTracker\")");
        TAG = tag;
    }

    public static final String getTag() {
        return TAG;
    }
}
