/*
 * Asks the user for an email verification code. The account comes from the "model" argument read
 * in onCreate, and the presenter is created in onActivityCreated. A text watcher added in
 * onViewCreated submits the code through presenter.changeEmail once six characters are present.
 * Resend taps request a fresh email code. onSuccess shows the code-sent message, while onNext
 * shows the bind-success message, posts an EmailCredential and finishes the host activity. Every
 * failure callback toasts either the server's errmsg or the throwable's message.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import api.callback.CancelCallback;
import api.callback.RequestCallback;
import api.callback.UserAccountPresenter;

import app.base2.ApiResult;
import app.file.util.RapidTapGuard;
import login.EmailCredential;
import model.FindPwdModel;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

public class BindVerifyCodeFragment extends BaseFragment implements RequestCallback, CancelCallback {
    @BindView(R.id.input_code)
    EditText inputCode;

    /**
     * Read from the arguments and may stay null. reSendCode checks for that, but the text watcher
     * and onNext call getAccount() on it directly.
     */
    private FindPwdModel model;             // 包含邮箱号
    private UserAccountPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_email_verify_code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("输入验证码");
        presenter = new UserAccountPresenter(this);
        KeyboardUtils.showSoftInput(getActivity(), inputCode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This watcher is attached before onActivityCreated creates the presenter. It depends on
        // the presenter existing by the time six characters have been typed.
        inputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入满 6 位验证码后自动提交
                if (s.length() == 6) {
                    presenter.changeEmail(model.getAccount(), s.toString());
                }
            }
        });
    }

    @OnClick
    public void reSendCode() {
        // Taps within the guard's 3000 ms interval are dropped. This check is on top of the
        // debouncing listener in the view binding.
        if (RapidTapGuard.isWithinInterval(3000)) {
            return;
        }
        if (model != null) {
            presenter.requestEmailCode(model.getAccount());
        }
    }

    @Override
    public void onSuccess(ApiResult apiResult) {
        if (apiResult.isOk()) {
            ToastUtils.showSuccessToastRes(getActivity(), R.string.register_email_send_code_done_message);
        } else {
            ToastUtils.showFailureToast(getActivity(), apiResult.getErrmsg());
        }
    }

    @Override
    public void onNext(ApiResult apiResult) {
        if (apiResult.isOk()) {
            ToastUtils.showSuccessToast(getActivity(), "绑定邮箱成功");

            // The event carries the account from the arguments, not anything typed on this screen.
            // It is posted before the activity finishes.
            EventBusHelper.postEvent(new EmailCredential(model.getAccount()));

            getActivity().finish();
        } else {
            ToastUtils.showFailureToast(getActivity(), apiResult.getErrmsg());
        }
    }

    @Override
    public void onFailure(Throwable t) {
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    @Override
    public void onFailed(Throwable t) {
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // presenter is only created in onActivityCreated, so it can still be null here.
        if (presenter != null) {
            presenter.release();
        }
    }
}
