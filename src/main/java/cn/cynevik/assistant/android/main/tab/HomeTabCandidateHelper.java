/*
 * Shows or hides a home tab host's views depending on whether its home tab is selected, fills in
 * the unread badge and avatar, and keeps them current from event bus events while attached. attach
 * stores the host and lifecycle owner, registers on the event bus, applies visibility and the
 * badge once, then observes the owner so that ON_DESTROY calls detach, which drops the stored
 * state and unregisters. The event handlers act only while a host is held and that host reports
 * home selected. A nested helper stores a home-tab flag as an int in a fragment's arguments and is
 * reached through the static isHomeTab and setHomeTab.
 */
package cn.cynevik.assistant.android.main.tab;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.util.AppUtils;
import app.util.EventBusHelper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.PersonalCenterActivity;

import app.home2.HomeTabHost;
import app.base.util.UserSession;
import app.file.util.AvatarLoader;
import app.model9.Url;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.chat.api.MessagePushManager;
import app.model3.MsgUnreadCountChangedEvent;

public final class HomeTabCandidateHelper {
    /**
     * Single shared instance; HomeTabFlag's constructor is private, so the static isHomeTab and
     * setHomeTab always go through this object.
     */
    public static final HomeTabFlag Companion = new HomeTabFlag();
    /**
     * Guards detach, so an explicit detach followed by the owner's ON_DESTROY unregisters and
     * removes the observer only once.
     */
    private boolean attached;
    private HomeTabHost candidate;
    private LifecycleOwner owner;
    // Detaches automatically once the owner is destroyed.
    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public final void onDestroy() {
            detach();
        }
    };

    /**
     * Seeds the badge from the push manager's current total only when home is selected and a user
     * is logged in; otherwise the badge keeps its state until a count event arrives.
     */
    private final void updateBadgeIfLoggedIn(HomeTabHost homeTabCandidate) {
        if (homeTabCandidate.isHomeSelected() && UserSession.isLoggedIn()) {
            setUnreadCount(MessagePushManager.getInstance().getCounts().getTotalCount());
        }
    }

    /**
     * The hide view is the inverse of home selection, while the tab view is shown only when home
     * is selected; with home unselected the method stops after hiding the tab view, so no click
     * listener is set and the avatar is not refreshed.
     */
    private final void applyCandidateVisibility(HomeTabHost homeTabCandidate) {
        View nonHomeTabView = homeTabCandidate.getHideView();
        if (nonHomeTabView != null) {
            nonHomeTabView.setVisibility(homeTabCandidate.isHomeSelected() ? View.GONE : View.VISIBLE);
        }
        View userEntryView = homeTabCandidate.getTabView();
        if (userEntryView == null) {
            return;
        }
        if (!homeTabCandidate.isHomeSelected()) {
            userEntryView.setVisibility(View.GONE);
            return;
        }
        if (homeTabCandidate.isHomeSelected()) {
            userEntryView.setVisibility(View.VISIBLE);
        }
        // Reached only with home selected and a tab view present; each call replaces any earlier
        // listener on the same view.
        userEntryView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                openPersonalCenter(view);
            }
        });
        refreshAvatar();
    }

    /**
     * A count of 0 or less hides the badge and leaves its text untouched; a positive count is
     * written as text only if the badge is a TextView, e.g. 5 gives "5" and VISIBLE, 0 gives GONE.
     */
    private final void setUnreadCount(int unreadCount) {
        HomeTabHost tabPageHost = candidate;
        if (tabPageHost != null) {
            View badgeView = tabPageHost.getUnreadView();
            if (badgeView == null) {
                return;
            }

            if (unreadCount > 0) {
                TextView textView = null;
                if (badgeView instanceof TextView) {
                    textView = (TextView) badgeView;
                }
                if (textView != null) {
                    textView.setText(String.valueOf(unreadCount));
                }
            }
            badgeView.setVisibility(unreadCount <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Logged-in users get the avatar URL from the application's prefs loaded into the view;
     * otherwise the default user drawable is shown.
     */
    private final void refreshAvatar() {
        HomeTabHost tabPageHost = candidate;
        if (tabPageHost != null) {
            ImageView avatarView = tabPageHost.getAvatarView();
            if (avatarView != null) {
                if (UserSession.isLoggedIn()) {
                    AvatarLoader.loadAvatar(avatarView.getContext(), WMApplication.getInstance().getPrefs().getAvatarUrl(), avatarView);
                } else {
                    avatarView.setImageResource(R.drawable.ic_nav_home_user);
                }
            }
        }
    }

    /**
     * Does nothing when the owner is already destroyed, because ON_DESTROY would never arrive to
     * call detach and the event bus registration would stay behind.
     */
    public final void attach(HomeTabHost homeTabCandidate, LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        candidate = homeTabCandidate;
        owner = lifecycleOwner;
        attached = true;
        EventBusHelper.register(this);
        applyCandidateVisibility(homeTabCandidate);
        updateBadgeIfLoggedIn(homeTabCandidate);
        // The observer is added last, after the host is stored and the event bus registration is
        // made, so the ON_DESTROY-driven detach always finds state to clear.
        lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
    }

    /**
     * Safe to call when not attached; it then returns without touching the event bus.
     */
    public final void detach() {
        if (!attached) {
            return;
        }
        LifecycleOwner lifecycleOwner = this.owner;
        Lifecycle lifecycle = lifecycleOwner == null ? null : lifecycleOwner.getLifecycle();
        if (lifecycle != null) {
            lifecycle.removeObserver(lifecycleObserver);
        }
        attached = false;
        candidate = null;
        owner = null;
        EventBusHelper.unregister(this);
    }

    /**
     * Delivered on the main thread because the handler changes view text and visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMsgUnreadCountChangedEvent(MsgUnreadCountChangedEvent msgUnreadCountChangedEvent) {
        HomeTabHost tabPageHost = candidate;
        if (tabPageHost != null && tabPageHost.isHomeSelected()) {
            setUnreadCount(msgUnreadCountChangedEvent.getUnreadCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUserAvatarChangeEvent(Url event) {
        HomeTabHost tabPageHost = candidate;
        if (tabPageHost != null && tabPageHost.isHomeSelected()) {
            refreshAvatar();
        }
    }

    private static final void openPersonalCenter(View view) {
        AppUtils.launchActivity(view.getContext(), PersonalCenterActivity.class);
    }

    // Keeps the "shown as home tab" flag in the fragment's arguments.
    public static final class HomeTabFlag {
        private HomeTabFlag() {
        }

        /**
         * Missing arguments or a missing key read as 0, so only a stored 1 yields true.
         */
        public final boolean readHomeTabFlag(Fragment fragment) {
            BaseBundle arguments = fragment.getArguments();
            return (arguments == null ? 0 : arguments.getInt("cn.cynevik.assistant.android.main.tab.home_tab", 0)) == 1;
        }

        /**
         * Reuses an existing arguments bundle so that other entries already in it are kept.
         */
        public final void writeHomeTabFlag(boolean isHomeTab, Fragment fragment) {
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putInt("cn.cynevik.assistant.android.main.tab.home_tab", isHomeTab ? 1 : 0);
            fragment.setArguments(arguments);
        }
    }

    public static final boolean isHomeTab(Fragment fragment) {
        return Companion.readHomeTabFlag(fragment);
    }

    public static final void setHomeTab(boolean isHomeTab, Fragment fragment) {
        Companion.writeHomeTabFlag(isHomeTab, fragment);
    }
}
