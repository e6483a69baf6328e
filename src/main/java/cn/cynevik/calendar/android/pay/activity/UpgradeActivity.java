package cn.cynevik.calendar.android.pay.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;
import cn.cynevik.assistant.android.vip.fragment.VipPurchaseFragment;

/**
 * Hosts the VIP purchase screen (the one VipPurchaseActivity shows) that the limit prompts open.
 */
public class UpgradeActivity extends SingleFragmentActivity<VipPurchaseFragment> {

    @Override
    protected VipPurchaseFragment createFragment(Intent intent) {
        return new VipPurchaseFragment();
    }
}
