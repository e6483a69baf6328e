/*
 * Upgrade screen variant that uses the renew layout when the inherited vip flag is set, offers two
 * renewal years and clears the title after creation.
 */
package pay.upgrade;

import android.graphics.Color;
import android.os.Bundle;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.pay.fragment.UpgradeFragment;

import app.language.ThemeAttrs;

import app.util.AppUtils;

public class NewYearUpgradeFragment extends UpgradeFragment {
    @Override
    protected int getLayoutId() {
        return vip ? R.layout.fragment_upgrade_renew : R.layout.fragment_upgrade;
    }

    @Override
    protected int getRenewYears() {
        return 2;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("");
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String requestCode) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        }
        AppUtils.setLightStatusBar(getActivity(), false);
        return true;
    }
}
