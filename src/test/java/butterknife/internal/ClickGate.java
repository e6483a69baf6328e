package butterknife.internal;

/**
 * Test aid: a ButterKnife click shuts a static gate and posts its reopening to the main looper; a
 * test that ends before the looper runs leaves the gate shut for every later test in the JVM.
 */
public final class ClickGate {

    private ClickGate() {
    }

    public static void reopen() {
        DebouncingOnClickListener.enabled = true;
    }
}
