// Stand-in for the phone maker's open-id SDK (no registry serves it): the flags that OuidProvider.init sets.
package identifier;

public final class OuidState {
    public static boolean initialized;
    public static boolean supported;

    private OuidState() {
    }
}
