/*
 * Lets a user set a login password: both entries must be filled and equal before the right
 * title-bar button sends the password through UserAccountPresenter, and this fragment, as its
 * SyncCallback, gets the answer. A successful result shows a toast and closes the activity, while
 * a failed result or an error shows a failure toast. The presenter exists from onActivityCreated
 * until onDestroyView releases it.
 */
package account.edit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.Objects;

import api.callback.SyncCallback;
import api.callback.UserAccountPresenter;

import app.base2.ApiResult;

import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

public final class LoginPwdSettingFragment extends BaseFragment implements SyncCallback {

    private EditText etPwd;
    private EditText etPwd2;

    private UserAccountPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_pwd_setting;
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
        etPwd = findViewByIdNoNull(R.id.et_pwd);
        etPwd2 = findViewByIdNoNull(R.id.et_pwd2);
    }

    /**
     * Checks stop at the first failure. Emptiness is checked first, so two blank fields give the
     * set-password prompt rather than a mismatch. Equality comes next: for "abc" and "abd" only
     * the mismatch toast appears and nothing is sent.
     */
    @Override
    protected void onRightClick(View view) {
        String pwd = etPwd.getText().toString();
        String pwd2 = etPwd2.getText().toString();
        if (pwd.isEmpty() || pwd2.isEmpty()) {
            ToastUtils.showToast(getActivity(), "请设置密码");
            return;
        }
        if (!Objects.equals(pwd, pwd2)) {
            ToastUtils.showToast(getActivity(), "设置密码不一致");
            return;
        }
        // The presenter stays null until onActivityCreated builds it, so a click before then sends
        // nothing.
        if (presenter != null) {
            presenter.setPassword(pwd);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.read_lock_set_pwd);
        showRightText();
        setTitleRightTextRes(R.string.ok);
        presenter = new UserAccountPresenter(this);
    }

    @Override
    public void onFailure(Throwable e) {
        ToastUtils.showFailureToast(getActivity(), e.getMessage());
    }

    @Override
    public void onNext(ApiResult result) {
        // Only an ok result closes the screen; otherwise the form stays open with the server's
        // errmsg shown, so the user can retry.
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
