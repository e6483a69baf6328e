/*
 * Read-lock settings screen with a password row and a fingerprint row. The password row's label
 * and description follow AppPreferences.hasNoteReadPassword and are refreshed on each onResume, so
 * they update after the user returns from the set-password screen. The fingerprint row shows only
 * when FingerprintAuthHelper detects hardware. Turning its switch on starts authentication, and
 * FingerprintEnrollCallback writes the result into fingerprintStore and fingerSwitch; turning it
 * off clears the stored flag at once. onActivityCreated must create fingerprintStore and
 * fingerprintManager before refreshFingerprintView uses them, and onDestroyView releases the
 * helper.
 */
package cn.cynevik.assistant.android.more.readlock.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.readlock.activity.ReadLockSettingPwdActivity;
import cn.cynevik.assistant.android.more.user.activity.BindEmailInputActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.kyleduo.switchbutton.SwitchButton;

import app.permission.StorageQuotaChecker;

import app.readlock.fingerprint.FingerprintAuthHelper;

import app.prefs2.AppPreferences;

import app.language.ThemeAttrs;

import app.util.AppUtils;

import app.dialog3.CustomAlertDialog;

import app.dialog.limit.VipLimitFragment;

import app.note2.NoteSettings;

import app.base.util.UserSession;

/**
 * Read lock setting.
 */

public class ReadLockSettingFragment extends BaseFragment {


    /**
     * Holds the fingerprint on/off flag. It is package-visible because FingerprintEnrollCallback
     * reads and writes it. It is created in onActivityCreated.
     */
    NoteSettings fingerprintStore;
    @BindView(R.WidgetViewIds.tv_pwd_label)
    TextView tvPwdLabel;

    @BindView(R.WidgetViewIds.tv_pwd_desc)
    TextView tvPwdDesc;

    @BindView(R.WidgetViewIds.rl_finger)
    View fingerLayout;

    /**
     * Package-visible so FingerprintEnrollCallback can reset it without firing its listener.
     */
    @BindView(R.WidgetViewIds.finger_switch)
    SwitchButton fingerSwitch;

    /**
     * Released and set to null in onDestroyView.
     */
    private FingerprintAuthHelper fingerprintManager;


    /**
     * Closes the prompt before opening the email-binding screen.
     */
    private void onBindEmailConfirm(DialogInterface dialogInterface, int button) {
        dialogInterface.dismiss();
        AppUtils.launchActivity(getActivity(), BindEmailInputActivity.class);
    }

    /**
     * When StorageQuotaChecker.isFreeTier() holds, turning fingerprint on is refused. The
     * switch goes back off and the limit dialog is shown.
     */
    private void onFingerprintSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && StorageQuotaChecker.isFreeTier()) {
            fingerSwitch.setCheckedImmediatelyNoEvent(false);
            showBiometricLimitedDialog();
            return;
        }
        // When the switch is turned on, the stored flag changes only later, in
        // FingerprintEnrollCallback. When it is turned off, false is written immediately.
        if (isChecked) {
            fingerprintManager.authenticate(
                    false,
                    new FingerprintEnrollCallback(this));
        } else {
            fingerprintStore.setReadLockFingerOn(false);
        }
    }

    private void showBiometricLimitedDialog() {
        // Returns quietly when the fragment has no activity. Otherwise the limit dialog is shown
        // under the tag "biometric_limited".
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        VipLimitFragment fragment = VipLimitFragment.newInstance(activity);
        fragment.show(activity.getSupportFragmentManager(), "biometric_limited");
    }

    private void refreshFingerprintView() {
        // Without hardware the row is hidden and no listener is attached, so the switch changes
        // nothing.
        if (!fingerprintManager.isHardwareDetected()) {
            fingerLayout.setVisibility(View.GONE);
        } else {
            fingerLayout.setVisibility(View.VISIBLE);
            // The stored state is restored before the listener is attached and without an event,
            // so showing it never starts authentication.
            fingerSwitch.setCheckedImmediatelyNoEvent(fingerprintStore.isReadLockFingerOn());
            fingerSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                    onFingerprintSwitchChanged(buttonView, isChecked));
        }
    }

    private void refreshPwdLabels() {
        // Both texts come from the same flag, so they always describe the same state.
        boolean hasOldPwd = AppPreferences.INSTANCE.hasNoteReadPassword();
        tvPwdLabel.setText(hasOldPwd ? R.string.read_lock_set_label : R.string.read_lock_unset_label);
        tvPwdDesc.setText(hasOldPwd ? R.string.read_lock_set_desc : R.string.read_lock_unset_desc);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_read_lock;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before onActivityCreated ran. Setting the field
        // to null keeps a released helper from being reused.
        if (fingerprintManager != null) {
            fingerprintManager.release();
            fingerprintManager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPwdLabels();
    }

    @OnClick
    public void onSetPwdClick() {
        // Routing: a logged-in user with a bound phone always opens the set-password screen.
        // Otherwise the bind-email prompt appears only for a logged-in user with no bound email
        // and no read password. For example, a logged-in user with no phone, no email and no
        // password sees the prompt, while the same user with an existing password, or any
        // logged-out user, goes straight to the set-password screen.
        if (UserSession.isLoggedIn()
                && WMApplication.getInstance().getPrefs().hasBoundPhone()) {
            AppUtils.launchActivity(getActivity(), ReadLockSettingPwdActivity.class);
            return;
        }
        boolean email = UserSession.isLoggedIn()
                && !WMApplication.getInstance().getPrefs().hasBoundEmail()
                && !AppPreferences.INSTANCE.hasNoteReadPassword();
        if (email) {
            CustomAlertDialog.newBuilder(getActivity())
                    .setMessageRes(R.string.set_read_pwd_bing_email_message)
                    .setPositiveColor(R.color.colorPrimary)
                    .setPositiveButtonRes(
                            R.string.ok,
                            (dialog, button) -> onBindEmailConfirm(dialog, button))
                    .show();
        } else {
            AppUtils.launchActivity(getActivity(), ReadLockSettingPwdActivity.class);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.settings_item_read_lock);
        // Both objects must exist before refreshFingerprintView, which reads the hardware state
        // and the stored flag.
        this.fingerprintStore = new NoteSettings(getActivity());
        this.fingerprintManager = new FingerprintAuthHelper(getActivity());
        refreshFingerprintView();
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs attrs, String tag) {
        // Reports handled whatever super returns.
        super.handleFragmentResult(attrs, tag);
        return true;
    }
}
