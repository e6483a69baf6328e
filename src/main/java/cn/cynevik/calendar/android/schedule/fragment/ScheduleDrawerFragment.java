/*
 * Drives the schedule drawer's filter panel. onActivityCreated reads the festival and subscription
 * flags from AppSettings, shows each one as the selected state of its icon, and hides the festival
 * row unless UserPrivilege allows it. The festival and subscription toggles flip the local flags
 * and post both together. The search and empty-area clicks post a refresh, and search then opens
 * the search screen. onActivityCreated must run before any click, or a toggle starts from the
 * default true values.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.user.account.UserPrivilege;
import cn.cynevik.calendar.android.base.BaseFragment;
import app.prefs.AppSettings;
import cn.cynevik.calendar.android.agenda.event.ScheduleFilterEvent;
import cn.cynevik.calendar.android.schedule.activity.ScheduleSearchActivity;
import app.util.AppUtils;
import app.util.EventBusHelper;
import shared.app.base.core.drawer.event.ScheduleRefreshEvent;

/**
 * Drawer panel for the schedule view. Toggles are posted as a ScheduleFilterEvent carrying both
 * flags, and nothing here writes them back to AppSettings.
 */
public class ScheduleDrawerFragment extends BaseFragment {
    @BindView(R.id.iv_show_schedule)
    ImageView ivShowSchedule;
    @BindView(R.id.iv_show_festival)
    ImageView ivShowFestival;
    @BindView(R.id.iv_show_subs)
    ImageView ivShowSubs;
    @BindView(R.id.show_festival)
    View showFestivalLayout;

    /**
     * Both default to true and are overwritten in onActivityCreated. Every filter event carries
     * both, so a toggle never resets the other flag.
     */
    private boolean festivalVisible = true;
    private boolean subsVisible = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_schedule_drawer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppSettings settings = new AppSettings(getActivity());
        festivalVisible = settings.isShowFestival();
        subsVisible = settings.isShowSubs();

        // The schedule icon is always shown as selected; no handler here changes it.
        ivShowSchedule.setSelected(true);
        ivShowFestival.setSelected(festivalVisible);
        ivShowSubs.setSelected(subsVisible);

        // The hidden row is also the click target for onFestivalClick, so hiding it removes that
        // toggle as well.
        showFestivalLayout.setVisibility(UserPrivilege.isFestivalAvailable()
                ? View.VISIBLE : View.GONE);

    }

    @OnClick
    public void onSearchClick() {
        // The refresh is posted before the search screen is launched.
        EventBusHelper.post(new ScheduleRefreshEvent());
        AppUtils.launchActivity(getActivity(), ScheduleSearchActivity.class);
    }

    @OnClick
    public void onEmptyClick() {
        EventBusHelper.post(new ScheduleRefreshEvent());
    }

    @OnClick
    public void onFestivalClick() {
        // Flip, show it on the icon, then post. For example, from true/true a festival click posts
        // (false, true).
        festivalVisible = !festivalVisible;
        ivShowFestival.setSelected(festivalVisible);
        postFilterEvent();
    }

    @OnClick
    public void onSubsClick() {
        subsVisible = !subsVisible;
        ivShowSubs.setSelected(subsVisible);
        postFilterEvent();
    }

    private void postFilterEvent() {
        EventBusHelper.post(new ScheduleFilterEvent(festivalVisible, subsVisible));
    }
}
