/*
 * Second recovery step: takes the account from the FindPwdModel argument, waits for a
 * six-character code and asks the presenter to reset the password with it. Text changes drive the
 * request. Replies through onData move on to ReadLockForgotResetPwdActivity when ok, while
 * onSuccess only reports whether reSendCode got a code sent again. The presenter and the event bus
 * registration span onActivityCreated to onDestroyView, and a ReadLockResetPwdEvent finishes the
 * host activity.
 */
package cn.cynevik.assistant.android.more.readlock.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.base2.ApiResult;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.readlock.activity.ReadLockForgotResetPwdActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.language.ThemeAttrs;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import app.file.util.RapidTapGuard;

import event.ReadLockResetPwdEvent;

import model.FindPwdModel;

import api.callback.CancelCallback;
import api.callback.ResponseCallback;
import api.callback.UserAccountPresenter;

/**
 * Read lock find pwd verify code fragment.
 */

public class ReadLockFindPwdVerifyCodeFragment extends BaseFragment implements CancelCallback, ResponseCallback {

    @BindView(R.WidgetViewIds.input_code)
    EditText inputCode;
    private UserAccountPresenter presenter;
    /**
     * Read from the "model" argument in onCreate. It stays null when there are no arguments or the
     * key is absent.
     */
    private FindPwdModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_read_lock_find_pwd_verify_code;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerSafely in onActivityCreated. presenter is still null if
        // onActivityCreated never ran.
        EventBusHelper.unregisterSafely(this);
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every change, so a request goes out each time the field reaches exactly
                // six characters. Typing "12345" sends nothing, and the sixth digit sends
                // "123456". Deleting one and typing another sends again, and other lengths never
                // send.
                if (editable.length() == 6) {
                    // The code is stored in the model first, so the request reads it back through
                    // getCode.
                    model.setCode(editable.toString());
                    presenter.resetPassword(model.getAccount(),
                            model.getCode());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    @Override
    public void onData(ApiResult apiResult) {
        // Only an ok result advances to the reset screen. Otherwise the server's errmsg is shown
        // and the user stays here.
        if (apiResult.isOk()) {
            AppUtils.launchActivity(getActivity(), ReadLockForgotResetPwdActivity.class);
        } else {
            ToastUtils.showFailureToast(getActivity(), apiResult.getErrmsg());
        }
    }

    @Override
    public void onSuccess(ApiResult result) {
        if (result.isOk()) {
            // Answers a resend: ok shows the code-sent message.
            ToastUtils.showSuccessToastRes(getActivity(), R.string.register_email_send_code_done_message);
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new UserAccountPresenter(this);
        inputCode.requestFocus();
        KeyboardUtils.showSoftInput(getActivity(), inputCode);
        EventBusHelper.registerSafely(this);
    }

    @OnClick
    public void reSendCode() {
        // Calls within the interval of 3000 given to RapidTapGuard return early, on top of the
        // DebouncedClickListener in the binding.
        if (RapidTapGuard.isWithinInterval(3000)) {
            return;
        }
        if (model != null) {
            // Same request as the input step, with empty captcha fields. Nothing is sent when
            // model is null.
            presenter.changeSettings(model.getAccount(), "", "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getParcelable returns null when the key is absent.
            model = getArguments().getParcelable("model");
        }
    }

    @Override
    protected View getTitleBar() {
        return titleBarBack;
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs attrs, String tag) {
        // Turns on the light status bar and reports the result as handled.
        AppUtils.setLightStatusBar(getActivity(), true);
        return true;
    }

    @Override
    public void onFailed(Throwable t) {
        // Failures show the throwable's message.
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadLockResetPwdEvent(ReadLockResetPwdEvent event) {
        // Delivered on the main thread after a new password is saved, closing this step along with
        // the input step.
        getActivity().finish();
    }

    @Override
    public void onFailure(Throwable t) {
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }
}
