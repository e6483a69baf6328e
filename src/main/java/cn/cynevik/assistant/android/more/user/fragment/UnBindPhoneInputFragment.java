/*
 * Walks the user through removing the bound phone number. The "model" argument supplies the
 * displayed number and its stored MD5. A send-code tap checks the typed number against that MD5,
 * remembers it in checkedPhone, and fetches an image captcha. Once the captcha is entered in a
 * dialog, the phone, captcha id and answer go to presenter.bindSocial. An unbind tap sends the
 * phone and SMS code to presenter.bindPhone. On success it starts UnBindPhoneSuccessActivity,
 * posts a PhoneCredential with an empty number and finishes the activity.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.base2.ApiResult;
import app.mindmap.keyboard.CaptchaInputDialog;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.user.activity.UnBindPhoneSuccessActivity;
import cn.cynevik.calendar.android.api.gson.GetCaptchaResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import api.callback.CaptchaCallback;
import api.callback.DataCallback;
import api.callback.FollowCallback;
import api.callback.UserAccountPresenter;

import login.PhoneCredential;
import model.UnBindPhoneModel;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.Md5Utils;
import app.util.ToastUtils;

/**
 * 主要用来解绑定手机号
 */
public class UnBindPhoneInputFragment extends BaseFragment implements FollowCallback, CaptchaCallback, DataCallback {

    @BindView(R.id.et_input_phone)
    EditText inputPhone;
    @BindView(R.id.tv_send_code)
    TextView btnSendCode;
    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;

    @BindView(R.id.et_input_code)
    EditText inputCode;

    /**
     * The arguments must carry a "model", because onActivityCreated reads model.getPhoneNum()
     * without a null check.
     */
    private UnBindPhoneModel model;
    private UserAccountPresenter presenter;
    /**
     * Holds the number that passed the MD5 check at the last send-code tap. onCaptcha reads it
     * later, so edits made while the captcha loads are ignored.
     */
    private String checkedPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unbind_phone_input;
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
        setTitleTextRes(R.string.security_unbing_phone_title);
        tvPhoneNum.setText(model.getPhoneNum());

        presenter = new UserAccountPresenter(this);

        inputPhone.requestFocus();
    }

    @OnClick
    public void onUnbindClick() {
        // Only emptiness is checked here. The MD5 comparison happens only in onSendCodeClick.
        String phone = inputPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(getActivity(), R.string.security_bing_phone_input_hint);
            return;
        }
        String verifyCode = inputCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToastRes(getActivity(), R.string.security_phone_code_input_hint);
            return;
        }
        presenter.bindPhone(phone, verifyCode);
    }

    @OnClick
    public void onSendCodeClick() {
        String phone = inputPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(getActivity(), R.string.security_bing_phone_input_hint);
            return;
        }
        // 输入的手机号须与已绑定手机号的 MD5 一致
        String md5Phone = model.getPhoneMd5();
        // A null or empty stored MD5 skips the comparison, so any non-empty number passes.
        // equalsIgnoreCase lets the stored digest and the computed digest differ in letter case.
        if (!TextUtils.isEmpty(md5Phone) && !md5Phone.equalsIgnoreCase(Md5Utils.md5OfString(phone))) {
            ToastUtils.showFailureToast(getActivity(), "手机号有误，请检查后重新输入");
            return;
        }
        checkedPhone = phone;
        presenter.fetchCaptcha();
    }

    @Override
    public void onPhoneBindingResult(ApiResult apiResult) {
        if (apiResult.isOk()) {
            AppUtils.launchActivity(getActivity(), UnBindPhoneSuccessActivity.class);

            // The success screen is started before this activity finishes. The empty-number
            // credential is posted on the event bus in between.
            EventBusHelper.postEvent(new PhoneCredential(""));

            getActivity().finish();
        } else {
            ToastUtils.showFailureToast(getActivity(), apiResult.getErrmsg());
        }
    }

    @Override
    public void onCaptcha(GetCaptchaResult result) {
        if (result.isOk()) {
            // The number sent is the one checked at tap time, not what the field holds now.
            String phone = checkedPhone;
            // When isOk() is true, getData() is used without a null check for both the captcha URL
            // and the id.
            String captchaUrl = result.getData().getCaptcha_url();
            String captchaId = result.getData().getCaptcha_id();
            CaptchaInputDialog.create(getActivity())
                    .setUrl(captchaUrl)
                    .setListener((dialog, data) -> onCaptchaConfirmed(
                            phone, captchaId, dialog, data))
                    .show();
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    /**
     * dataString is the checked phone number. An empty captcha answer closes the dialog without
     * sending any request.
     */
    private void onCaptchaConfirmed(String dataString, String captchaId, CaptchaInputDialog dialog, String captchaNum) {
        dialog.dismiss();
        if (!captchaNum.isEmpty()) {
            presenter.bindSocial(dataString, captchaId, captchaNum, 2);
        }
    }

    /**
     * This and the other two failure callbacks all show the throwable's message as a failure
     * toast.
     */
    @Override
    public void onCaptchaFailure(Throwable t) {
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    @Override
    public void onMobileCodeResult(ApiResult apiResult) {
        if (apiResult.isOk()) {
            ToastUtils.showSuccessToast(getActivity(), "验证码已发送");
        } else {
            ToastUtils.showFailureToast(getActivity(), apiResult.getErrmsg());
        }
    }

    @Override
    public void onFailure(Throwable t) {
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    @Override
    public void onMobileCodeFailure(Throwable t) {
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
