/*
 * Configures the shared calendar drawer for the schedule screen: the category menu is off, the
 * title is 日程, the page name reuses CalendarMainActivity.CLOSE_DRAWER_EVENT_TAG after a non-null
 * check, and the event title is ScheduleDrawer.
 */
package app.repeat;

import cn.cynevik.calendar.android.CalendarMainActivity;

import app.drawer.CalendarDrawerFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ScheduleDrawerFragment extends CalendarDrawerFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * The companion has no members; its marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    protected boolean isScheduleCategoryMenuEnabled() {
        return false;
    }

    @Override
    protected String getDrawerTitle() {
        return "日程";
    }

    @Override
    protected String getPageName() {
        String CLOSE_DRAWER_EVENT_TAG = CalendarMainActivity.CLOSE_DRAWER_EVENT_TAG;
        // Throws if the tag is null instead of handing null to the base drawer.
        Intrinsics.checkNotNullExpressionValue(CLOSE_DRAWER_EVENT_TAG, "CLOSE_DRAWER_EVENT_TAG");
        return CLOSE_DRAWER_EVENT_TAG;
    }

    @Override
    protected String getEventTitle() {
        return "ScheduleDrawer";
    }
}
