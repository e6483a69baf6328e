package app.work;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.Logger;

/**
 * Holds one tag string, built once when the class loads.
 */
public final class ConstraintsTag {
    private static final String TAG;

    static {
        // Computed a single time in the static block and shared by every caller.
        String tag = Logger.tagWithPrefix("WorkConstraintsTracker");
        Intrinsics.checkNotNullExpressionValue(tag, "tagWithPrefix(\"WorkConstraintsTracker\")");
        TAG = tag;
    }

    public static final String getTag() {
        return TAG;
    }
}
