package butterknife.internal;

import org.robolectric.util.ReflectionHelpers;

import app.file.util.RapidTapGuard;

/**
 * Test helper: ButterKnife ignores clicks until a task it posts to the main looper re-enables them;
 * a test that ends before that task runs leaves every later test's clicks ignored. The app's own
 * tap guard keeps the time of the last tap in a static field, so a tap in the next test within
 * its interval is ignored too.
 */
public final class ClickDebounce {

    private ClickDebounce() {
    }

    public static void reset() {
        DebouncingOnClickListener.enabled = true;
        ReflectionHelpers.setStaticField(RapidTapGuard.class, "last", 0L);
    }
}
