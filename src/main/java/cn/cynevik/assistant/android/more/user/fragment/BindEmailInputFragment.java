/*
 * Collects an email address to bind to the account. Tapping send with an empty field shows a hint
 * toast. Otherwise, if the app prefs report a login password, a password dialog opens first and a
 * confirmed password goes to presenter.sendSmsCode; without one, presenter.requestEmailCode runs
 * at once. An ok onNext result requests the email code for the field's current text. An ok
 * onSuccess result opens BindEmailVerifyCodeActivity with that address. Any EmailCredential on the
 * event bus finishes the host activity.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import app.base2.ApiResult;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.user.activity.BindEmailVerifyCodeActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.mindmap.keyboard.NoteInputDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import login.EmailCredential;

import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import api.callback.CancelCallback;
import api.callback.SyncCallback;
import api.callback.UserAccountPresenter;

public class BindEmailInputFragment extends BaseFragment implements CancelCallback, SyncCallback {


    @BindView(R.id.input_email)
    EditText inputEmail;
    private UserAccountPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_email_input;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("设置邮箱");
        // The fragment is the presenter's callback; onDestroyView releases the presenter.
        presenter = new UserAccountPresenter(this);
        KeyboardUtils.showSoftInput(getActivity(), inputEmail);
        // Needed for onBindEmailFinishEvent to receive events; paired with unregisterSafely in
        // onDestroyView.
        EventBusHelper.registerSafely(this);
    }

    @OnClick
    public void sendCodeAndNext() {
        // The address is not stored here; onNext and onSuccess read the field again when their
        // results arrive.
        String email = inputEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToastRes(getActivity(), R.string.security_bing_email_input_hint);
        } else {
            // When a login password exists, the code request waits until the password dialog is
            // confirmed.
            boolean encryption = WMApplication.getInstance().getPrefs().hasLoginPassword();
            if (encryption) {
                NoteInputDialog.create(getActivity())
                        .setTitleText("安全验证")
                        .setHint("请输入微秘登录密码")
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        .setPositiveColorRes(R.color.colorPrimary)
                        .setListener((dialog, yes, password) -> onPasswordConfirmed(dialog, yes, password))
                        .show();
                // Without this return, requestEmailCode would run before the password is
                // confirmed.
                return;
            }
            presenter.requestEmailCode(email);
        }
    }

    private void onPasswordConfirmed(NoteInputDialog dialog, boolean yes, String password) {
        dialog.dismiss();
        // A cancel or an empty password only closes the dialog and sends nothing.
        if (!yes || TextUtils.isEmpty(password)) {
            return;
        }
        presenter.sendSmsCode(password);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregisterSafely(this);
        // presenter is set only in onActivityCreated, so it may still be null here.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindEmailFinishEvent(EmailCredential credential) {
        // Any EmailCredential posted while this fragment is registered closes the whole host
        // activity.
        getActivity().finish();
    }

    @Override
    public void onNext(ApiResult result) {
        // On an ok result, the code request uses whatever the field holds now; otherwise the
        // server's errmsg is shown.
        if (result.isOk()) {
            String email = inputEmail.getText().toString();
            presenter.requestEmailCode(email);
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        ToastUtils.showFailureToast(getActivity(), throwable.getMessage());
    }

    @Override
    public void onSuccess(ApiResult result) {
        // Passes the current field text to the verify screen, which needs it to check the code.
        if (result.isOk()) {
            String email = inputEmail.getText().toString();
            BindEmailVerifyCodeActivity.start(getActivity(), email);
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        ToastUtils.showFailureToast(getActivity(), throwable.getMessage());
    }

}
