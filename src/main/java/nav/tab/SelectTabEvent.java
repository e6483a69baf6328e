/*
 * An event that asks for a HomeTab to be selected, together with animated and forced flags.
 * poster.post builds it and sends it through EventBusHelper. post$default lets a caller leave
 * forced unset, in which case it becomes true.
 */
package nav.tab;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.home2.HomeTab;
import app.util.EventBusHelper;

public final class SelectTabEvent {

    private final HomeTab tabId;

    private final boolean forced;
    private final boolean animated;

    public static final Poster poster = new Poster(null);

    /**
     * The constructor takes its parameters in the order animated then forced, which is not the
     * order the fields are declared. Callers must pass them positionally in this order.
     */
    public SelectTabEvent(HomeTab selectTabId, boolean animated, boolean forced) {
        Intrinsics.checkNotNullParameter(selectTabId, "selectTabId");
        this.tabId = selectTabId;
        this.animated = animated;
        this.forced = forced;
    }

    public final boolean isForced() {
        return this.forced;
    }

    public final boolean isAnimated() {
        return this.animated;
    }

    public final HomeTab getTabId() {
        return this.tabId;
    }

    public static final class Poster {
        private Poster() {
        }

        public /* synthetic */ Poster(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Default-argument bridge: when bit 4 is set, forced defaults to true.
        public static /* synthetic */ void post$default(Poster poster, HomeTab homeTab, boolean animated, boolean forced, int mask, Object unused) {
            // The value 4 marks the third argument as omitted; animated has no default, so it is
            // always taken as passed. Example: post$default(p, tab, false, false, 4, null) posts
            // animated=false with forced=true. With mask 0, forced stays false.
            if ((mask & 4) != 0) {
                forced = true;
            }
            poster.post(homeTab, animated, forced);
        }

        /**
         * Calling this directly applies no default, so forced is exactly what the caller passes.
         */
        public final void post(HomeTab homeTabId, boolean animated, boolean forced) {
            Intrinsics.checkNotNullParameter(homeTabId, "homeTabId");
            EventBusHelper.postEvent(new SelectTabEvent(homeTabId, animated, forced));
        }
    }
}
