/*
 * Runs account deletion through UserAccountPresenter, which calls back into this fragment as its
 * DeleteAccountCallback. The delete button asks for a check using the current user id. onCheck
 * then does one of three things: it prompts for the login password and sends it with the id, it
 * shows an error dialog with the result's data, or it shows a toast. onNext shows a confirmation
 * dialog whose OK calls showKickedDialog and opens the login screen.
 */
package account.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import api.callback.DeleteAccountCallback;
import api.callback.UserAccountPresenter;

import app.base.util.UserSession;
import app.base2.ApiResult;

import app.dialog3.CustomAlertDialog;
import app.mindmap.keyboard.NoteInputDialog;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import cn.cynevik.calendar.android.account.activity.UserAgreementActivity;
import cn.cynevik.calendar.android.api.gson.DeleteAccountCheckResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import security.DeleteAccountErrorDialog;

import app.util.ToastUtils;

public final class SecurityDeleteAccountFragment extends BaseFragment implements DeleteAccountCallback {

    private TextView tvRemind;
    private TextView btnDelete;

    /**
     * The presenter is built when the field is initialised and is never reassigned, so the click
     * handlers and onDestroyView use it without a null check.
     */
    private UserAccountPresenter presenter = new UserAccountPresenter(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_security_delete_account;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvRemind = findViewByIdNoNull(R.id.tv_remind);
        btnDelete = findViewByIdNoNull(R.id.tv_btn_delete);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.security_delete_account_label);
        // The reminder text opens the deletion terms page in UserAgreementActivity.
        tvRemind.setOnClickListener(v -> UserAgreementActivity.start(getActivity(), "https://vendor.example/terms/delete_account.html"));
        btnDelete.setOnClickListener(v -> presenter.fetchDeleteAccountCheck(UserSession.getUserIdInt()));
    }

    @Override
    public void onNext(ApiResult result) {
        // An ok result leads to the confirmation dialog; any other result only shows a toast and
        // leaves the screen as it is.
        if (result.isOk()) {
            showDeleteConfirmDialog();
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    private void showDeleteConfirmDialog() {
        CustomAlertDialog.newBuilder(getContext())
                .setMessageRes(R.string.security_delete_account_commit_message)
                .setOneButton(true)
                .setPositiveButtonRes(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    presenter.showKickedDialog(false, "");
                    LoginMainActivity.launch(getActivity(), true);
                }).show();
    }

    @Override
    public void onCheck(DeleteAccountCheckResult result) {
        if (result.isOk()) {
            NoteInputDialog.create(getContext())
                    .setTitleText("需要验证登录密码")
                    .setHint("输入登录密码")
                    .setPositiveColorRes(R.color.colorBlueLight)
                    .setListener((dialog, discard, password) -> {
                        // The dialog is cancelled before the entry is checked. An empty entry
                        // therefore closes it without a request, and any non-empty text goes to
                        // bindThirdParty along with the user id.
                        dialog.cancel();
                        if (!TextUtils.isEmpty(password)) {
                            presenter.bindThirdParty(UserSession.getUserIdInt(), password);
                        }
                    })
                    .show();
        } else {
            // Only errcode 54010 gets the detail dialog, which is filled from result.getData();
            // every other failure falls back to a toast of errmsg.
            if (result.getErrcode() == 54010) {
                DeleteAccountErrorDialog.create(getContext())
                        .setData(result.getData())
                        .show();
            } else {
                ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showFailureToast(getActivity(), e.getMessage());
    }
}
