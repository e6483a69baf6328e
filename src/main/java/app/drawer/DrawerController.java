/*
 * Manages one drawer view inside a DrawerLayout and the fragment shown in it, using the drawer
 * view's id as the fragment container. init must run first. Before it, every other method except
 * handleFragment does nothing (showFragment still rejects a null factory), and isDrawerOpen
 * returns false. The drawer starts locked closed and is unlocked only after showFragment commits a
 * new fragment. Transactions requested after the state was saved are parked in pendingFactory
 * until showPendingFragment is called.
 */
package app.drawer;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.drawer.DrawerContract.DrawerOpenedListener;
import app.drawer.DrawerContract.FragmentFactory;
import app.drawer.DrawerContract.FragmentLockChecker;

import java.util.Objects;

public class DrawerController {
    private DrawerLayout drawerLayout;
    private View drawerView;
    private FragmentManager fragmentManager;
    private FragmentLockChecker lockChecker;

    /**
     * Holds only the latest factory deferred by showFragment; a newer deferral overwrites an older
     * one.
     */
    private FragmentFactory pendingFactory;

    /**
     * Must be called after init, or the listener is dropped. The listener runs when this
     * controller's drawerView closes.
     */
    public void setOnOpenedListener(DrawerOpenedListener listener) {
        if (drawerLayout == null || drawerView == null) {
            return;
        }
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // The callback's parameter shadows the field, so the outer instance is named
                // explicitly; closes of other drawers in the same layout are ignored.
                if (drawerView == DrawerController.this.drawerView) {
                    listener.onDrawerOpened();
                }
            }
        });
    }

    public void init(DrawerLayout drawerLayout,
                     View drawerView,
                     FragmentManager fragmentManager,
                     FragmentLockChecker checker) throws IllegalArgumentException {
        // Only checker may be null; handleFragment then shows the default fragment without asking.
        Objects.requireNonNull(drawerLayout);
        Objects.requireNonNull(drawerView);
        Objects.requireNonNull(fragmentManager);

        // The id is required because showFragment uses it as the container id for both
        // findFragmentById and replace.
        if (drawerView.getId() == View.NO_ID) {
            throw new IllegalArgumentException("必须为 drawerView 设置一个 id。");
        }
        this.drawerLayout = drawerLayout;
        this.drawerView = drawerView;
        this.fragmentManager = fragmentManager;
        this.lockChecker = checker;
        // The drawer stays locked closed until a fragment is first shown through showFragment.
        lockDrawer();
    }

    public void closeDrawer() {
        if (drawerLayout != null && drawerView != null) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    public void showFragment(FragmentFactory factory) {
        Objects.requireNonNull(factory);
        if (fragmentManager == null || drawerView == null) {
            return;
        }
        // The transaction cannot run after the state was saved; keep the factory for later
        if (fragmentManager.isStateSaved()) {
            pendingFactory = factory;
            return;
        }

        // Passes whatever occupies the container, or null if nothing does, so the factory can
        // decide whether a replacement is needed; a null result leaves both the container and the
        // lock untouched.
        var currentFragment = fragmentManager.findFragmentById(drawerView.getId());
        var newFragment = factory.createFragment(currentFragment);
        if (newFragment == null) {
            return;
        }
        fragmentManager.beginTransaction().replace(drawerView.getId(), newFragment, "drawer").commit();

        // Runs only after the replace is queued, so a drawer that never received a fragment stays
        // locked closed.
        unlockDrawer();
    }

    public void showPendingFragment() {
        if (pendingFactory == null) {
            return;
        }
        var factory = pendingFactory;
        // Cleared before the call, not after, because showFragment may park the same factory again
        // if the state is still saved, and clearing afterwards would drop it.
        pendingFactory = null;
        showFragment(factory);
    }

    public boolean isDrawerOpen() {
        if (drawerLayout != null && drawerView != null) {
            return drawerLayout.isDrawerOpen(drawerView);
        }
        return false;
    }

    public void lockDrawer() {
        if (drawerLayout != null && drawerView != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerView);
        }
    }

    public void handleFragment(FragmentHost host) {
        // Without a checker the default fragment is always shown; with one, only when
        // allowsFragment returns true, otherwise nothing happens.
        if (lockChecker == null) {
            host.showDefaultFragment();
        } else if (lockChecker.allowsFragment(host)) {
            host.showDefaultFragment();
        }
    }

    public void openDrawer() {
        if (drawerLayout != null && drawerView != null) {
            drawerLayout.openDrawer(drawerView);
        }
    }

    public void unlockDrawer() {
        if (drawerLayout != null && drawerView != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, drawerView);
        }
    }
}
