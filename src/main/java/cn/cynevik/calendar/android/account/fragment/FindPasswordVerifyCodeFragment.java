/*
 * Middle recovery step: the user enters the code sent to the account held in FindPwdModel. When
 * the code box reaches exactly six characters, the code is stored in the model and
 * presenter.loginWithPassword is called with the model's account and captcha id. An ok result in
 * onData opens FindPasswordSetPwdActivity. The resend link calls updateProfile again for the same
 * account, and onSuccess reports that result. The fragment registers on the event bus in
 * onActivityCreated and unregisters in onDestroyView, so a FindPasswordFinishEvent from the
 * set-password step finishes this activity.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.base2.ApiResult;

import app.file.util.RapidTapGuard;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import app.language.ThemeAttrs;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.account.activity.FindPasswordSetPwdActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import login.FindPasswordFinishEvent;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import api.callback.CancelCallback;
import api.callback.ResponseCallback;
import api.callback.UserAccountPresenter;

import model.FindPwdModel;

public class FindPasswordVerifyCodeFragment extends BaseFragment implements CancelCallback, ResponseCallback {

    @BindView(R.id.input_code)
    EditText inputCode;

    private UserAccountPresenter presenter;

    /**
     * Read from the "model" argument in onCreate, and null when there are no arguments.
     */
    private FindPwdModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_pwd_email_verify_code;
    }

    @Override
    protected View getTitleBar() {
        return titleBarBack;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregisterSafely(this);
        if (this.presenter != null) {
            this.presenter.release();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.model = getArguments().getParcelable("model");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The watcher is attached in onViewCreated. The presenter it uses is assigned later, in
        // onActivityCreated.
        inputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // submit automatically once the full 6-digit code is entered
                if (s.length() == 6) {
                    model.setVerifyCode(s.toString());
                    presenter.loginWithPassword(model.getAccount(), model.getCaptchaId());
                }
            }
        });
    }

    /**
     * The event bus registration pairs with the unregister in onDestroyView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.presenter = new UserAccountPresenter(this);
        this.inputCode.requestFocus();
        KeyboardUtils.showSoftInput(getActivity(), inputCode);
        EventBusHelper.registerSafely(this);
    }

    @OnClick
    public void reSendCode() {
        // Taps that RapidTapGuard reports within its 3000 interval return with no request. This
        // check comes on top of the debounced listener in the binding.
        if (RapidTapGuard.isWithinInterval(3000)) {
            return;
        }
        if (this.model != null) {
            // Empty captcha id and captcha, the same as the email path of the first step.
            this.presenter.updateProfile(this.model.getAccount(), "", "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFindPwdFinishEvent(FindPasswordFinishEvent event) {
        getActivity().finish();
    }

    @Override
    public void onSuccess(ApiResult result) {
        if (result.isOk()) {
            ToastUtils.showSuccessToastRes(getActivity(), R.string.register_email_send_code_done_message);
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onData(ApiResult result) {
        if (result.isOk()) {
            // The next screen gets the account and captcha id from the model.
            FindPasswordSetPwdActivity.launch(getActivity(), this.model.getAccount(), this.model.getCaptchaId());
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());

        }
    }

    @Override
    public void onFailed(Throwable e) {
        ToastUtils.showFailureToastRes(getActivity(), R.string.error_hint);
    }

    @Override
    public void onFailure(Throwable e) {
        ToastUtils.showFailureToastRes(getActivity(), R.string.error_hint);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String themeVariant) {
        // Sets the light status bar on the host activity and always reports the result as handled.
        AppUtils.setLightStatusBar(getActivity(), true);
        return true;
    }

}
