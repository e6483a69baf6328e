/*
 * Holds one home card's string id and a mutable enabled flag, and maps the id to a fixed display
 * title.
 */
package app.homecard;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HomeCardItem {


    /**
     * Mutable so the settings switch can change it after construction; the id never changes.
     */
    private boolean enabled;
    /**
     * Titles come from a fixed table keyed by id, and an id outside the nine cases gets an empty
     * title.
     */
    public final String getTitle() {
        String title;
        switch (id) {
        case  "today":
            title = "今日安排";
            break;
        case  "wishlist":
            title = "小目标";
            break;
        case  "goal":
            title = "打卡";
            break;
        case  "cal":
            title = "日期卡片";
            break;
        case  "subs":
            title = "近期订阅";
            break;
        case  "reminder":
            title = "提醒日";
            break;
        case  "schedule":
            title = "近期安排";
            break;
        case  "recent":
            title = "最近使用";
            break;
        case  "quick_entry":
            title = "快捷入口";
            break;
        default:
            title = "";
        }
        return title;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getId() {
        return id;
    }

    private final String id;

	public HomeCardItem(String id, boolean enabled) {
        super();
	    Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.enabled = enabled;
    }

    // Default-argument form: bit 2 of the mask means "enabled" takes its default, true.
    public HomeCardItem(String id, boolean enabled, int mask, DefaultConstructorMarker marker) {
        // For example, mask 2 gives enabled true whatever value was passed, and mask 0 keeps the
        // passed value.
        this(id, (mask & 2) != 0 ? true : enabled);
    }

	public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
