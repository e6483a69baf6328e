/*
 * Shows the account security menu: a login-password row whose texts and target depend on stored
 * account flags, plus rows for device management and account deletion. onViewCreated binds the
 * rows. onResume then calls setupItems, which reads three flags from the application prefs, sets
 * the password labels and attaches all three click listeners.
 */
package account.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.user.activity.BindPhoneInputActivity;
import cn.cynevik.assistant.android.more.user.activity.LoginPwdSettingActivity;
import cn.cynevik.assistant.android.more.user.activity.LoginPwdUpdateActivity;
import cn.cynevik.assistant.android.more.user.activity.SecurityDeleteAccountActivity;
import cn.cynevik.calendar.android.account.activity.LoginDeviceManagerActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.util.AppUtils;

import app.dialog3.CustomAlertDialog;

import app.view.util.ResourceExtKt;

public final class SecurityFragment extends BaseFragment {

    private TextView tvPwdLabel;
    private TextView tvPwdDesc;
    private View rlLoginPwd;
    private View rlDeviceManage;
    private View rlDeleteAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_security;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.user_settings_label_security);
    }

    @Override
    public void onResume() {
        // Rebuilding here rather than once means that returning from a password or phone screen
        // picks up the changed prefs, and the listeners capture the new flags.
        super.onResume();
        setupItems();
    }

    /**
     * Each flag is read once per call, and the lambdas below use those copies, so a change made
     * elsewhere shows only after the next resume.
     */
    private void setupItems() {
        boolean hasEmail = WMApplication.getInstance().getPrefs().hasEmail();
        final boolean hasPwd = WMApplication.getInstance().getPrefs().hasPasswordSet();
        final boolean hasMobile = WMApplication.getInstance().getPrefs().hasMobile();
        // A stored password switches both texts to the update wording; otherwise they use the
        // set-password wording.
        if (hasPwd) {
            tvPwdLabel.setText(ResourceExtKt.getStringRes(R.string.security_pwd_label));
            tvPwdDesc.setText(ResourceExtKt.getStringRes(R.string.security_pwd_update_desc));
        } else {
            tvPwdLabel.setText(ResourceExtKt.getStringRes(R.string.security_pwd_set_label));
            tvPwdDesc.setText(ResourceExtKt.getStringRes(R.string.security_pwd_set_desc));
        }

        rlLoginPwd.setOnClickListener(v -> {
            // There are three cases. With a password, the update screen opens. Without email or
            // phone, a dialog appears whose OK opens phone binding. Otherwise the setting screen
            // opens; for example, no password and a bound email gives LoginPwdSettingActivity.
            if (hasPwd) {
                AppUtils.launchActivity(getActivity(), LoginPwdUpdateActivity.class);
            } else if (!hasEmail && !hasMobile) {
                // Without a bound email or phone a password cannot be set yet
                CustomAlertDialog.newBuilder(getContext())
                        .setMessageRes(R.string.security_bing_email_message)
                        .setPositiveColor(R.color.colorPrimary)
                        .setPositiveButtonRes(R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            AppUtils.launchActivity(getActivity(), BindPhoneInputActivity.class);
                        }).show();
            } else {
                AppUtils.launchActivity(getActivity(), LoginPwdSettingActivity.class);
            }
        });

        // The device and deletion rows open their screens no matter what the flags say.
        rlDeviceManage.setOnClickListener(v -> AppUtils.launchActivity(getActivity(), LoginDeviceManagerActivity.class));
        rlDeleteAccount.setOnClickListener(v -> AppUtils.launchActivity(getActivity(), SecurityDeleteAccountActivity.class));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvPwdLabel = findViewByIdNoNull(R.id.tv_pwd_label);
        tvPwdDesc = findViewByIdNoNull(R.id.tv_pwd_desc);
        rlLoginPwd = findViewByIdNoNull(R.id.rl_login_pwd);
        rlDeviceManage = findViewByIdNoNull(R.id.rl_device_manage);
        rlDeleteAccount = findViewByIdNoNull(R.id.rl_delete_account);
    }
}
