/*
 * Immutable setting with an enabled flag, an optional title and an optional remind time; the
 * defaults are false, null and null.
 */
package app.model3;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Setting {
    private final boolean enabled;
    private final String title;
    private final Long remindTime;

    public Setting(boolean enabled, String title, Long remindTime) {
        this.enabled = enabled;
        this.title = title;
        this.remindTime = remindTime;
    }

    /**
     * Each set mask bit replaces one argument with its default: bit 1 the flag, bit 2 the title,
     * bit 4 the remind time, so a mask of 7 defaults all three.
     */
    public Setting(boolean enabled, String title, Long remindTime, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : enabled, (mask & 2) != 0 ? null : title, (mask & 4) != 0 ? null : remindTime);
    }

    public Setting() {
        this(false, null, null, 7, null);
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
