/*
 * Changes an existing login password. The right title-bar button checks the old, new and
 * confirmation entries, then passes the old and new values to UserAccountPresenter.unbindSocial,
 * and the SyncCallback methods report the outcome. A text link leads to FindPasswordActivity
 * instead. Success shows a toast and closes the activity; failures toast the throwable's message
 * or errmsg. The presenter is built in onActivityCreated and released in onDestroyView.
 */
package account.edit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Objects;

import api.callback.SyncCallback;
import api.callback.UserAccountPresenter;

import app.base2.ApiResult;

import app.util.AppUtils;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.account.activity.FindPasswordActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

public final class LoginPwdUpdateFragment extends BaseFragment implements SyncCallback {

    private TextView tvForgotPwd;
    private EditText etPwdOld;
    private EditText etPwd;
    private EditText etPwdConfirm;

    private UserAccountPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_pwd_update;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvForgotPwd = findViewByIdNoNull(R.id.tv_forgot_pwd);
        etPwdOld = findViewByIdNoNull(R.id.et_pwd_old);
        etPwd = findViewByIdNoNull(R.id.et_pwd);
        etPwdConfirm = findViewByIdNoNull(R.id.et_pwd2);
    }

    /**
     * Checks stop at the first failure: a missing old password, then a missing new or confirmation
     * value, then a mismatch. A request goes out only when all of them pass. For old "a", new "b"
     * and confirm "c", the mismatch toast shows.
     */
    @Override
    protected void onRightClick(View view) {
        String oldPwd = etPwdOld.getText().toString();
        String pwd = etPwd.getText().toString();
        String pwdConfirm = etPwdConfirm.getText().toString();
        if (oldPwd.isEmpty()) {
            ToastUtils.showToast(getActivity(), "请输入旧密码");
            return;
        }
        if (pwd.isEmpty() || pwdConfirm.isEmpty()) {
            ToastUtils.showToast(getActivity(), "请设置密码");
            return;
        }
        if (!Objects.equals(pwd, pwdConfirm)) {
            ToastUtils.showToast(getActivity(), "新密码不一致");
            return;
        }
        // The presenter is still null before onActivityCreated, so a click that early sends no
        // request.
        if (presenter != null) {
            presenter.unbindSocial(oldPwd, pwd);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.read_lock_set_desc);
        showRightText();
        setTitleRightTextRes(R.string.ok);
        presenter = new UserAccountPresenter(this);
        // Opens the recovery screen and then finishes this activity, so pressing back from
        // recovery does not return to this form.
        tvForgotPwd.setOnClickListener(v -> {
            AppUtils.launchActivity(getActivity(), FindPasswordActivity.class);
            Activity activity;
            if ((activity = getActivity()) != null) {
                activity.finish();
            }
        });
    }

    @Override
    public void onFailure(Throwable t) {
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    @Override
    public void onNext(ApiResult result) {
        // A result that is not ok leaves the form open with the server's errmsg, so the user can
        // correct the input and retry.
        if (result.isOk()) {
            ToastUtils.showSuccessToast(getActivity(), "设置成功");
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }
}
