/*
 * Shows an upgrade prompt under the upgrade_tip title. Tapping its button opens UpgradeActivity
 * and then finishes the hosting activity, so going back does not land on the prompt again.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.os.Bundle;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.pay.activity.UpgradeActivity;

import app.util.AppUtils;

public class SubscriptionLimitUpgradeFragment extends BaseFragment {

    @OnClick
    public void onUpgradeClick() {
        // Starts the upgrade screen before finishing the host; the order keeps the new activity
        // launching from a live activity.
        AppUtils.launchActivity(getActivity(), UpgradeActivity.class);
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.upgrade_tip);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subs_limit_upgrade;
    }
}
