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

import cd.ActivityUtils;
import app.util.EventBusHelper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.PersonalCenterActivity;

import e5.TabPageHost;

import ea.CalendarSettings;

import f8.AvatarLoader;

import g6.UserAvatarChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import r2.MessageManager;

import app.model3.MsgUnreadCountChangedEvent;

public final class HomeTabCandidateHelper {
    public static final HomeTabFlag Companion = new HomeTabFlag();
    private boolean attached;
    private TabPageHost candidate;
    private LifecycleOwner owner;
    // Detaches automatically once the owner is destroyed.
    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public final void onDestroy() {
            detach();
        }
    };

    private final void updateBadgeIfLoggedIn(TabPageHost homeTabCandidate) {
        if (homeTabCandidate.isHomeTab() && CalendarSettings.isLoggedIn()) {
            setUnreadCount(MessageManager.getInstance().getUnreadInfo().getTotalCount());
        }
    }

    private final void applyCandidateVisibility(TabPageHost homeTabCandidate) {
        View nonHomeTabView = homeTabCandidate.getNonHomeTabView();
        if (nonHomeTabView != null) {
            nonHomeTabView.setVisibility(homeTabCandidate.isHomeTab() ? 8 : 0);
        }
        View userEntryView = homeTabCandidate.getUserEntryView();
        if (userEntryView == null) {
            return;
        }
        if (!homeTabCandidate.isHomeTab()) {
            userEntryView.setVisibility(8);
            return;
        }
        if (homeTabCandidate.shouldShowUserEntry()) {
            userEntryView.setVisibility(0);
        }
        userEntryView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                openPersonalCenter(view);
            }
        });
        refreshAvatar();
    }

    private final void setUnreadCount(int unreadCount) {
        TabPageHost tabPageHost = candidate;
        if (tabPageHost != null) {
            View badgeView = tabPageHost.getUnreadBadgeView();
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
            badgeView.setVisibility(unreadCount <= 0 ? 8 : 0);
        }
    }

    private final void refreshAvatar() {
        TabPageHost tabPageHost = candidate;
        if (tabPageHost != null) {
            ImageView avatarView = tabPageHost.getAvatarView();
            if (avatarView != null) {
                if (CalendarSettings.isLoggedIn()) {
                    AvatarLoader.load(avatarView.getContext(), WMApplication.getInstance().getUserInfo().getAvatar(), avatarView);
                } else {
                    avatarView.setImageResource(R.drawable.ic_nav_home_user);
                }
            }
        }
    }

    public final void attach(TabPageHost homeTabCandidate, LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        candidate = homeTabCandidate;
        owner = lifecycleOwner;
        attached = true;
        EventBusHelper.register(this);
        applyCandidateVisibility(homeTabCandidate);
        updateBadgeIfLoggedIn(homeTabCandidate);
        lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
    }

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMsgUnreadCountChangedEvent(MsgUnreadCountChangedEvent msgUnreadCountChangedEvent) {
        TabPageHost tabPageHost = candidate;
        if (tabPageHost != null && tabPageHost.isHomeTab()) {
            setUnreadCount(msgUnreadCountChangedEvent.getUnreadCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUserAvatarChangeEvent(UserAvatarChangeEvent event) {
        TabPageHost tabPageHost = candidate;
        if (tabPageHost != null && tabPageHost.isHomeTab()) {
            refreshAvatar();
        }
    }

    private static final void openPersonalCenter(View view) {
        ActivityUtils.startActivity(view.getContext(), PersonalCenterActivity.class);
    }

    // Keeps the "shown as home tab" flag in the fragment's arguments.
    public static final class HomeTabFlag {
        private HomeTabFlag() {
        }

        public final boolean readHomeTabFlag(Fragment fragment) {
            BaseBundle arguments = fragment.getArguments();
            return (arguments == null ? 0 : arguments.getInt("cn.cynevik.assistant.android.main.tab.home_tab", 0)) == 1;
        }

        public final void writeHomeTabFlag(boolean z, Fragment fragment) {
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putInt("cn.cynevik.assistant.android.main.tab.home_tab", z ? 1 : 0);
            fragment.setArguments(arguments);
        }
    }

    public static final boolean isHomeTab(Fragment fragment) {
        return Companion.readHomeTabFlag(fragment);
    }

    public static final void setHomeTab(boolean z, Fragment fragment) {
        Companion.writeHomeTabFlag(z, fragment);
    }
}
