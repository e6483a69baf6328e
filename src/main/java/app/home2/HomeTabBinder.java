package app.home2;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import cn.cynevik.assistant.android.main.tab.HomeTabCandidateHelper;

/**
 * The home-tab pages' name for HomeTabCandidateHelper: the flag that a page was created as a home
 * tab, kept in its arguments, and the user entry (avatar, unread count, personal center) bound for
 * a view's lifetime.
 */
public final class HomeTabBinder {
    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;

    private final HomeTabCandidateHelper helper = new HomeTabCandidateHelper();

    /** Binds the page's user entry until the owner is destroyed; a null owner binds nothing. */
    public final void bind(HomeTabHost host, LifecycleOwner owner) {
        if (owner != null) {
            helper.attach(host, owner);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean isHomeTab(Fragment fragment) {
            return HomeTabCandidateHelper.isHomeTab(fragment);
        }

        public final void setHomeTab(boolean isHomeTab, Fragment fragment) {
            HomeTabCandidateHelper.setHomeTab(isHomeTab, fragment);
        }
    }

    public static final boolean isHomeTab(Fragment fragment) {
        return HomeTabCandidateHelper.isHomeTab(fragment);
    }

    public static final boolean isHomeTabSelected(Fragment fragment) {
        return HomeTabCandidateHelper.isHomeTab(fragment);
    }

    public static final void setHomeTab(boolean isHomeTab, Fragment fragment) {
        HomeTabCandidateHelper.setHomeTab(isHomeTab, fragment);
    }

    public static final void bindArgs(boolean isHomeTab, Fragment fragment) {
        HomeTabCandidateHelper.setHomeTab(isHomeTab, fragment);
    }
}
