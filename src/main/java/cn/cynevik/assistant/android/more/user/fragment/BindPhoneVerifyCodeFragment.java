/*
 * Verifies a code sent for binding a phone. onCreate reads an UnBindPhoneModel from the "model"
 * argument. A text watcher submits through presenter.bindEmail as soon as the field holds exactly
 * six characters. The resend button repeats presenter.bindSocial with the model's phone, captcha
 * id and captcha. An ok onPhoneBindingResult opens BindPhoneSuccessActivity, posts a
 * PhoneCredential with the phone and finishes this activity.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.base2.ApiResult;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.user.activity.BindPhoneSuccessActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import login.PhoneCredential;

import model.UnBindPhoneModel;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import app.file.util.RapidTapGuard;

import api.callback.DataCallback;
import api.callback.FollowCallback;
import api.callback.UserAccountPresenter;

public class BindPhoneVerifyCodeFragment extends BaseFragment implements DataCallback, FollowCallback {

    @BindView(R.id.input_code)
    EditText inputCode;
    private UserAccountPresenter presenter;
    /**
     * Set in onCreate from the arguments; stays null when there are none.
     */
    private UnBindPhoneModel verifyModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_phone_verify_code;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.security_bing_phone_title);
        presenter = new UserAccountPresenter(this);
        KeyboardUtils.showSoftInput(getActivity(), inputCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        ToastUtils.showFailureToast(getActivity(), throwable.getMessage());
    }

    @Override
    public void onPhoneBindingResult(ApiResult result) {
        if (result.isOk()) {
            AppUtils.openActivity(getActivity(), BindPhoneSuccessActivity.class);
            // BindPhoneInputFragment receives this event and finishes its own activity, so both
            // input steps close.
            EventBusHelper.postEvent(new PhoneCredential(verifyModel.getPhone()));
            getActivity().finish();
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onMobileCodeFailure(Throwable throwable) {
        ToastUtils.showFailureToast(getActivity(), throwable.getMessage());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires each time the length reaches exactly 6. Typing a sixth digit submits;
                // deleting to 5 and retyping one submits again; pasting 7 characters at once never
                // submits.
                if (editable.length() == 6) {
                    presenter.bindEmail(verifyModel.getPhone(), editable.toString());
                }
            }
        });
    }

    @OnClick
    public void reSendCode() {
        // When RapidTapGuard.isWithinInterval(3000) is true, the tap is dropped, so rapid repeated
        // taps send nothing.
        if (RapidTapGuard.isWithinInterval(3000)) {
            return;
        }
        UnBindPhoneModel model = verifyModel;
        if (model == null) {
            return;
        }
        // Reuses the captcha stored in the model, so no new captcha dialog is shown for a resend.
        presenter.bindSocial(model.getPhone(), model.getCaptchaId(), model.getCaptcha(), 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreate runs before onViewCreated installs the watcher, so the model is read before
            // any code can be submitted.
            verifyModel = getArguments().getParcelable("model");
        }
    }

    @Override
    public void onMobileCodeResult(ApiResult result) {
        if (result.isOk()) {
            // An ok resend only shows a success toast; the code field is left as it is.
            ToastUtils.showSuccessToastRes(getActivity(), R.string.register_email_send_code_done_message);
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }
}
