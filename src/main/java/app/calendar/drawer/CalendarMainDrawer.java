/*
 * Provides the drawer for the main calendar screen. It turns pop-menu choices into integer events
 * and supplies fixed page, event and title strings to CalendarDrawerFragment. Instances come from
 * the static factory's create(), and the parent class calls the overridden hooks.
 */
package app.calendar.drawer;

import app.drawer.CalendarDrawerFragment;
import app.events2.IntEvent;
import cn.cynevik.calendar.android.CalendarMainActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CalendarMainDrawer extends CalendarDrawerFragment {
    public static final Companion factory = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final CalendarMainDrawer create() {
            return new CalendarMainDrawer();
        }
    }

    @Override
    protected void onPopMenuSelected(int viewType) {
        // Values 0 and 1 post their own code and then the delayed tag event. Values 4 and 5 post
        // their code and then the immediate tag event. Any other value does nothing, and the
        // nested switch only separates these two groups.
        switch (viewType) {
            case 0:
                IntEvent.post(0);
                postTagEventDelayed();
                return;
            case 1:
                IntEvent.post(1);
                postTagEventDelayed();
                return;
            default:
                switch (viewType) {
                    case 4:
                        IntEvent.post(4);
                        postTagEvent();
                        return;
                    case 5:
                        IntEvent.post(5);
                        postTagEvent();
                        return;
                    default:
                        return;
                }
        }
    }

    @Override
    protected boolean isScheduleCategoryMenuEnabled() {
        // A fixed false, so the parent class never shows the schedule category menu for this
        // drawer.
        return false;
    }

    @Override
    protected String getPageName() {
        // The page name is the main activity's close-drawer tag constant, so that string
        // identifies this page.
        return CalendarMainActivity.CLOSE_DRAWER_EVENT_TAG;
    }

    @Override
    protected String getEventTitle() {
        return "CalendarDrawer";
    }

    @Override
    protected String getDrawerTitle() {
        return "日历";
    }
}
