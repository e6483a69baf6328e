/*
 * Shows an upgrade prompt whose title is set from a string resource once the activity exists;
 * tapping the upgrade button opens the upgrade screen and finishes the host activity.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.os.Bundle;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.pay.activity.UpgradeActivity;

import app.util.AppUtils;

public class ReminderLimitUpgradeFragment extends BaseFragment {

    @OnClick(R.ResourceIds.btn_upgrade)
    public void onUpgradeClick() {
        AppUtils.launchActivity(getActivity(), UpgradeActivity.class);
        // Finishing the host removes this prompt, so leaving the upgrade screen does not return to
        // it.
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.upgrade_tip);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reminder_limit_upgrade;
    }
}
