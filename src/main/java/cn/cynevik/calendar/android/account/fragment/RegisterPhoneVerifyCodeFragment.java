/*
 * Screen where the user types a verification code for the account held in a FindPwdModel read from
 * the "model" argument. Once the field holds six characters, the code is stored on the model and
 * RegisterEmailSetPwdActivity is started with it. The presenter is created with this fragment as
 * its callback, and replies arrive in onMobileCodeResult and onMobileCodeFailure, which show
 * toasts. A RegisterFinishEvent on the event bus closes the host activity.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.base2.ApiResult;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.account.activity.RegisterEmailSetPwdActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.language.ThemeAttrs;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import app.file.util.RapidTapGuard;

import model.FindPwdModel;

import api.callback.FollowCallback;
import api.callback.UserAccountPresenter;

import login.RegisterFinishEvent;

/**
 * 手机号相关
 */
public class RegisterPhoneVerifyCodeFragment extends BaseFragment implements FollowCallback {
    /**
     * Filled in by RegisterPhoneVerifyCodeFragment_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.input_code)
    EditText inputCode;

    /**
     * Created in onActivityCreated and released in onDestroyView.
     */
    private UserAccountPresenter presenter;
    /**
     * Stays null when the fragment has no arguments or no "model" entry; reSendCode checks for
     * this case before using it.
     */
    private FindPwdModel model;

    /**
     * Leaves the event bus and releases the presenter. The presenter is null-checked because only
     * onActivityCreated creates it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregisterSafely(this);
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_phone_verify_code;
    }

    @Override
    public void onMobileCodeResult(ApiResult result) {
        // isOk chooses between a fixed success message from resources and the server's own errmsg
        // text.
        if (result.isOk()) {
            ToastUtils.showSuccessToastRes(getActivity(), R.string.register_email_send_code_done_message);
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only afterTextChanged does anything; the other two callbacks are required by TextWatcher
        // and left empty.
        inputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A complete 6-digit code moves on to setting the password
                if (s.length() == 6) {
                    // Relies on model having been read from the "model" argument in onCreate.
                    model.setVerifyCode(s.toString());
                    // The length check runs on every edit, so each time the text returns to
                    // exactly six characters the activity is started with the current text.
                    RegisterEmailSetPwdActivity.start(getActivity(), model);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreate, so it exists only while the view does;
        // onDestroyView releases it.
        presenter = new UserAccountPresenter(this);
        // Opens the soft keyboard on the code field as soon as the screen appears.
        KeyboardUtils.showSoftInput(getActivity(), inputCode);
        EventBusHelper.registerSafely(this);
    }

    @OnClick
    public void reSendCode() {
        // Returns early when RapidTapGuard reports a call within the 3000 interval, on top of the
        // debouncing done by the view binding.
        if (RapidTapGuard.isWithinInterval(3000)) {
            return;
        }
        if (model != null) {
            // Sends the model's account with empty strings and 0 for the other arguments.
            presenter.bindSocial(model.getAccount(), "", "", 0);
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        if (getArguments() != null) {
            // getParcelable returns null when the key is absent, leaving model null.
            model = getArguments().getParcelable("model");
        }
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs theme, String title) {
        // Sets a light status bar and returns true whatever theme and title are passed in.
        AppUtils.setLightStatusBar(getActivity(), true);
        return true;
    }

    @Override
    public void onMobileCodeFailure(Throwable e) {
        // A failed request shows a generic error string; the throwable's message is not shown.
        ToastUtils.showFailureToastRes(getActivity(), R.string.error_hint);
    }

    @Override
    protected View getTitleBar() {
        return titleBarBack;
    }

    /**
     * Delivered on the main thread, so finishing the host activity happens on the UI thread. The
     * subscription starts in onActivityCreated and ends in onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterFinishEvent(RegisterFinishEvent event) {
        getActivity().finish();
    }
}
