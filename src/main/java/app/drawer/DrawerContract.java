/*
 * Declares drawer operations a presenter can drive, plus callbacks: a lock check on a host, a
 * factory that builds the next fragment from the current one, and a drawer-open listener.
 */
package app.drawer;

import androidx.fragment.app.Fragment;

public interface DrawerContract {
    boolean isDrawerOpen();

    void setFragmentHost(FragmentHost host);

    void openDrawer();

    void closeDrawer();

    void addOpenedListener(DrawerOpenedListener listener);

    void setFragmentFactory(FragmentFactory factory);

    interface FragmentLockChecker {
        boolean allowsFragment(FragmentHost host);
    }

    interface FragmentFactory {
        Fragment createFragment(Fragment current);
    }

    @FunctionalInterface
    interface DrawerOpenedListener {
        void onDrawerOpened();
    }
}
