/*
 * Settings screen with six switches that turn sections of the discover page on or off in
 * AppSettings. Views are found in onViewCreated; onActivityCreated then creates the settings
 * model, sets each switch from it and only after that binds listeners. Each listener writes its
 * flag and marks the screen changed, and onPause posts one DiscoverPageChangedEvent covering all
 * changes since the last pause.
 */
package app.discover2;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import events.DiscoverPageChangedEvent;
import app.language.ThemeAttrs;
import app.prefs.AppSettings;
import app.util.EventBusHelper;

import cn.cynevik.calendar.android.base.BaseFragment;

import com.kyleduo.switchbutton.SwitchButton;

public final class DiscoverManageFragment extends BaseFragment {
    /**
     * Set by any switch change and cleared in onPause once the event is posted; a switch turned on
     * and back off still counts, so the event fires even when the net settings are unchanged.
     */
    private boolean changed;
    /**
     * Null until onActivityCreated; syncSwitches and the handlers skip settings reads and writes
     * while it is null.
     */
    private AppSettings model;
    private SwitchButton switchCal;
    private SwitchButton switchGoal;
    private SwitchButton switchReminder;
    private SwitchButton switchSch;
    private SwitchButton switchSubs;
    private SwitchButton switchWish;

    /**
     * Called after syncSwitches, so no listener is attached yet while the initial states are set.
     */
    private final void bindListeners() {
        switchCal.setOnCheckedChangeListener((compoundButton, isChecked) ->
                onCalendarSwitchChanged(this, compoundButton, isChecked));
        switchSch.setOnCheckedChangeListener((compoundButton, isChecked) ->
                onScheduleSwitchChanged(this, compoundButton, isChecked));
        switchSubs.setOnCheckedChangeListener((compoundButton, isChecked) ->
                onSubscriptionSwitchChanged(this, compoundButton, isChecked));
        switchWish.setOnCheckedChangeListener((compoundButton, isChecked) ->
                onWishSwitchChanged(this, compoundButton, isChecked));
        switchGoal.setOnCheckedChangeListener((compoundButton, isChecked) ->
                onGoalSwitchChanged(this, compoundButton, isChecked));
        switchReminder.setOnCheckedChangeListener((compoundButton, isChecked) ->
                onReminderSwitchChanged(this, compoundButton, isChecked));
    }

    /**
     * All six handlers share one shape: write the flag when the model exists, then mark the
     * change. changed is set even when the model is null, so onPause still posts the event.
     */
    private static final void onCalendarSwitchChanged(DiscoverManageFragment discoverManageFragment, CompoundButton compoundButton, boolean isChecked) {
        AppSettings appSettings = discoverManageFragment.model;
        if (appSettings != null) {
            appSettings.setCalendarEnabled(isChecked);
        }
        discoverManageFragment.changed = true;
    }

    private static final void onGoalSwitchChanged(DiscoverManageFragment discoverManageFragment, CompoundButton compoundButton, boolean isChecked) {
        AppSettings appSettings = discoverManageFragment.model;
        if (appSettings != null) {
            appSettings.setGoalEnabled(isChecked);
        }
        discoverManageFragment.changed = true;
    }

    private static final void onReminderSwitchChanged(DiscoverManageFragment discoverManageFragment, CompoundButton compoundButton, boolean isChecked) {
        AppSettings appSettings = discoverManageFragment.model;
        if (appSettings != null) {
            appSettings.setReminderEnabled(isChecked);
        }
        discoverManageFragment.changed = true;
    }

    private static final void onScheduleSwitchChanged(DiscoverManageFragment discoverManageFragment, CompoundButton compoundButton, boolean isChecked) {
        AppSettings appSettings = discoverManageFragment.model;
        if (appSettings != null) {
            appSettings.setScheduleEnabled(isChecked);
        }
        discoverManageFragment.changed = true;
    }

    private static final void onSubscriptionSwitchChanged(DiscoverManageFragment discoverManageFragment, CompoundButton compoundButton, boolean isChecked) {
        AppSettings appSettings = discoverManageFragment.model;
        if (appSettings != null) {
            appSettings.setSubscriptionEnabled(isChecked);
        }
        discoverManageFragment.changed = true;
    }

    private static final void onWishSwitchChanged(DiscoverManageFragment discoverManageFragment, CompoundButton compoundButton, boolean isChecked) {
        AppSettings appSettings = discoverManageFragment.model;
        if (appSettings != null) {
            appSettings.setWishEnabled(isChecked);
        }
        discoverManageFragment.changed = true;
    }

    /**
     * setCheckedImmediately shows the stored state without the switch animation; the switches keep
     * their layout defaults when the model is null.
     */
    private final void syncSwitches() {
        AppSettings appSettings = this.model;
        if (appSettings != null) {
            switchCal.setCheckedImmediately(appSettings.isCalendarEnabled());
            switchSch.setCheckedImmediately(appSettings.isScheduleEnabled());
            switchSubs.setCheckedImmediately(appSettings.isSubscriptionEnabled());
            switchWish.setCheckedImmediately(appSettings.isWishEnabled());
            switchGoal.setCheckedImmediately(appSettings.isGoalEnabled());
            switchReminder.setCheckedImmediately(appSettings.isReminderEnabled());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // notify listeners only once per batch of switch changes
        if (this.changed) {
            this.changed = false;
            EventBusHelper.postEvent(new DiscoverPageChangedEvent());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.switchCal = (SwitchButton) requireViewInContent(cn.cynevik.android.R.id.switch_cal);
        this.switchSch = (SwitchButton) requireViewInContent(cn.cynevik.android.R.id.switch_sch);
        this.switchSubs = (SwitchButton) requireViewInContent(cn.cynevik.android.R.id.switch_subs);
        this.switchWish = (SwitchButton) requireViewInContent(cn.cynevik.android.R.id.switch_wish);
        this.switchGoal = (SwitchButton) requireViewInContent(cn.cynevik.android.R.id.switch_goal);
        this.switchReminder = (SwitchButton) requireViewInContent(cn.cynevik.android.R.id.switch_reminder);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Sets the title (Discover page management), then builds the model from the host activity
        // before the switches are synced.
        setTitleText("发现页管理");
        this.model = new AppSettings(getActivity());
        syncSwitches();
        bindListeners();
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String str) {
        super.handleFragmentResult(themeAttrs, str);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.fragment_discover_manage_v2;
    }
}
