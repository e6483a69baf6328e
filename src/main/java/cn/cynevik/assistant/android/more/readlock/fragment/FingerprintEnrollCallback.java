/*
 * Receives the outcome of the fingerprint authentication started when the read-lock switch is
 * turned on. It writes that outcome back into the owning ReadLockSettingFragment's package-visible
 * fingerprintStore and fingerSwitch.
 */
package cn.cynevik.assistant.android.more.readlock.fragment;

import app.readlock.fingerprint.FingerprintAuthHelper;

import app.util.ToastUtils;

class FingerprintEnrollCallback implements FingerprintAuthHelper.FingerprintCallback {
    final ReadLockSettingFragment fragment;

    FingerprintEnrollCallback(ReadLockSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // In the shown code, this is the only place that stores true.
        this.fragment.fingerprintStore.setReadLockFingerOn(true);
        ToastUtils.showSuccessToast(this.fragment.getActivity(), "已启用指纹解锁");
    }

    @Override
    public void onError(CharSequence str, boolean disable) {
        // A null message skips the toast but still lets the disable branch run.
        if (str != null) {
            ToastUtils.showFailureToast(this.fragment.getActivity(), str.toString());
        }
        // The flag is cleared and the switch is put back off only when disable is true.
        // setCheckedImmediatelyNoEvent changes the switch without firing its change listener, so
        // onFingerprintSwitchChanged is not re-entered.
        if (disable) {
            this.fragment.fingerprintStore.setReadLockFingerOn(false);
            this.fragment.fingerSwitch.setCheckedImmediatelyNoEvent(false);
        }
    }

    /**
     * Leaves the stored flag and the switch as they are.
     */
    @Override
    public void onCancel() {
    }
}
