package cn.cynevik.calendar.android.pay.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;
import cn.cynevik.calendar.android.pay.fragment.UpgradeFragment;

/**
 * Hosts the VIP upgrade screen that the limit prompts open.
 */
public class UpgradeActivity extends SingleFragmentActivity<UpgradeFragment> {

    @Override
    protected UpgradeFragment createFragment(Intent intent) {
        return new UpgradeFragment();
    }
}
