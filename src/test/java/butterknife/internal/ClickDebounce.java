package butterknife.internal;

/**
 * Test helper: ButterKnife ignores clicks until a task it posts to the main looper re-enables them;
 * a test that ends before that task runs leaves every later test's clicks ignored.
 */
public final class ClickDebounce {

    private ClickDebounce() {
    }

    public static void reset() {
        DebouncingOnClickListener.enabled = true;
    }
}
