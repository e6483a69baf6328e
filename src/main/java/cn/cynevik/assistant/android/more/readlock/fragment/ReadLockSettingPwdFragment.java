/*
 * Sets a new read password or changes the existing one. onCreate decides the mode: hasOldPwd comes
 * from AppPreferences.hasNoteReadPassword but is forced false when the "ext" argument is true.
 * That flag then picks the update or set layout, the title, and whether the old password is
 * required. onRightClick validates the fields and saves through savePwdAndFinish, which stores the
 * password with its tip, posts ReadLockResetPwdEvent so the recovery screens subscribed to it
 * finish, and closes this activity.
 */
package cn.cynevik.assistant.android.more.readlock.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.readlock.activity.ReadLockFindPasswordActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.prefs2.AppPreferences;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import app.note2.NoteSettings;

import event.ReadLockResetPwdEvent;

/**
 * Read lock setting pwd.
 */
public class ReadLockSettingPwdFragment extends BaseFragment {

    @BindView(R.id.et_pwd_old)
    EditText etPwdOld;

    @BindView(R.id.et_pwd)
    EditText etPwd;

    @BindView(R.id.et_pwd2)
    EditText etPwd2;

    @BindView(R.id.et_pwd_tip)
    EditText etPwdTip;

    /**
     * Checked for null before use in onActivityCreated.
     */
    @BindView(R.id.forgot_pwd)
    View forgotPwdView;

    NoteSettings store;
    /**
     * getLayoutId picks the layout from this flag, so it must be set in onCreate before the layout
     * is requested.
     */
    private boolean hasOldPwd;
    /**
     * Read from the "ext" argument. When true, the old password is never asked for and the
     * forgot-password view is hidden.
     */
    private boolean fromExtension;

    @Override
    protected int getLayoutId() {
        return hasOldPwd ?
                R.layout.fragment_read_lock_update_pwd : R.layout.fragment_read_lock_set_pwd;
    }

    /**
     * Order: save, toast, post the event, then finish. Subscribers therefore learn of the new
     * password before this activity closes.
     */
    private void savePwdAndFinish(String newPwd, String tip) {
        AppPreferences prefs = AppPreferences.INSTANCE;
        prefs.setNoteReadPassword(newPwd, tip);
        ToastUtils.showSuccessToast(getActivity(), "阅读密码已更新");
        EventBusHelper.postEvent(new ReadLockResetPwdEvent());
        getActivity().finish();
    }

    @Optional
    @OnClick
    public void onForgotPwdClick() {
        AppUtils.launchActivity(getActivity(), ReadLockFindPasswordActivity.class);
        getActivity().finish();
    }

    @Override
    protected void onRightClick(View view) {
        // A missing old-password field yields "", which passes only when hasOldPwd is false.
        String oldPwd = etPwdOld != null ? etPwdOld.getText().toString() : "";
        String newPwd = etPwd.getText().toString();
        String newPwd2 = etPwd2.getText().toString();
        String tip = etPwdTip.getText().toString();
        // Checks run in order: the old password when required, both new fields non-empty, then
        // equality. For example, new "1234" with confirm "1243" stops at the mismatch toast, while
        // "1234" twice saves at once when hasOldPwd is false.
        if (hasOldPwd && TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showToast(getActivity(), "请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwd2)) {
            ToastUtils.showToast(getActivity(), "请设置密码");
            return;
        }
        if (!newPwd.equals(newPwd2)) {
            ToastUtils.showToast(getActivity(), "设置密码不一致");
            return;
        }
        if (!hasOldPwd) {
            savePwdAndFinish(newPwd, tip);
        } else {
            AppPreferences prefs = AppPreferences.INSTANCE;
            // In update mode the old password must match the stored one before anything is saved.
            // A wrong one only shows a toast and leaves the stored password unchanged.
            if (prefs.checkNoteReadPassword(oldPwd)) {
                savePwdAndFinish(newPwd, tip);
            } else {
                ToastUtils.showToast(getActivity(), "密码不正确");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title follows the same mode flag as the layout.
        setTitleTextRes(!hasOldPwd ? R.string.read_lock_set_pwd
                : R.string.read_lock_set_desc);
        showRightText();
        setTitleRightTextRes(R.string.ok);
        // The view is looked up only when fromExtension is true, and the null check allows for a
        // layout that lacks it.
        if (fromExtension && forgotPwdView != null) {
            forgotPwdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.store = new NoteSettings(getActivity());
        // Must run before getLayoutId reads the flag. The "ext" argument below can still force it
        // to false.
        this.hasOldPwd = AppPreferences.INSTANCE.hasNoteReadPassword();
        Bundle args = getArguments();
        if (args != null) {
            fromExtension = args.getBoolean("ext", false);
        }
        if (fromExtension) {
            hasOldPwd = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
