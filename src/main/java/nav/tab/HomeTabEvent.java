/*
 * An event naming one HomeTab. It is built and sent through EventBusHelper either by the static
 * post(tab) or by poster.post(tab), and subscribers read the tab back with getTabId().
 */
package nav.tab;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.home2.HomeTab;
import app.util.EventBusHelper;

public final class HomeTabEvent {

    private final HomeTab tabId;

    public static final Poster poster = new Poster(null);

    public HomeTabEvent(HomeTab homeTabId) {
        // A null tab throws here before it is stored, so getTabId() never returns null.
        Intrinsics.checkNotNullParameter(homeTabId, "homeTabId");
        this.tabId = homeTabId;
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

        public final void post(HomeTab homeTabId) {
            // Checks for null up front, so a null tab fails at the caller rather than inside the
            // event constructor.
            Intrinsics.checkNotNullParameter(homeTabId, "homeTabId");
            EventBusHelper.postEvent(new HomeTabEvent(homeTabId));
        }
    }

    /**
     * Static shortcut so callers can post without going through the poster field.
     */
    public static final void post(HomeTab homeTabId) {
        poster.post(homeTabId);
    }
}
