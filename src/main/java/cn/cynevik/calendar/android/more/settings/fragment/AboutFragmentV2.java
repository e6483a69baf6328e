/*
 * Second about page: links to the older about page, to license, privacy and usage terms, to the
 * app market, and a version check, plus a two-step flow to withdraw privacy consent. The version
 * check goes through a SharePresenter created in onActivityCreated, which answers through the
 * VersionCheckView callbacks and is released in onDestroyView. The consent flow starts from the
 * revoke row's listener set in onViewCreated: a first dialog, then a second, and only the second
 * one's positive button records the withdrawal and closes the app shortly after.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.account.activity.UserAgreementActivity;
import cn.cynevik.calendar.android.api.gson.SyncCheckVersionResult;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.more.settings.activity.AboutActivity;

import app.homecard.UpdateVersionDialog;

import app.share.view.VersionCheckView;
import app.share.view.SharePresenter;

import app.util.AppUtils;
import app.util.ToastUtils;

import app.dialog3.CustomAlertDialog;

import app.prefs.AppSettings;

public class AboutFragmentV2 extends BaseFragment implements VersionCheckView {
    @BindView(R.id.tv_about_version)
    TextView tvVersion;
    /**
     * Exists only from onActivityCreated on; onDestroyView releases it but keeps the reference.
     */
    private SharePresenter presenter;
    /**
     * Kept so exitAppDelayed can post the delayed exit on this view's message queue.
     */
    private View revokeAgreeView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_v2;
    }

    @OnClick
    public void onAboutClick() {
        AppUtils.launchActivity(getContext(), AboutActivity.class);
    }

    @OnClick
    public void onCheckUpdateClick() {
        // The answer comes back through onCheckVersionResult or onCheckVersionError.
        presenter.requestCheckVersion();
    }

    @OnClick
    public void onLicenseClick() {
        UserAgreementActivity.start(getContext(), "https://app.example/terms/license/android.html");
    }

    @OnClick
    public void onMarketScoreClick() {
        AppUtils.openAppMarket(getActivity(), getString(R.string.settings_item_app_market));
    }

    @OnClick
    public void onPrivacyPolicyClick() {
        UserAgreementActivity.start(getContext(), "https://app.example/terms/privacy.html");
    }

    @OnClick
    public void onUsageProtocolClick() {
        UserAgreementActivity.start(getContext(), "https://app.example/terms/agreement.html");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the view is destroyed before onActivityCreated ran, hence the check.
        if (presenter != null) presenter.release();
    }

    @Override
    public void onCheckVersionResult(SyncCheckVersionResult result) {
        // A successful reply either opens the update dialog with the new version data or toasts
        // that the installed version is the latest; a failed reply shows the server's error
        // message.
        if (result.isOk()) {
            if (result.hasNewVersion())
                UpdateVersionDialog.show(getFragmentManager(), result.getData());
            else
                ToastUtils.showSuccessToastRes(getContext(), R.string.update_version_message_is_latest);
        } else {
            ToastUtils.showFailureToast(getContext(), result.getErrmsg());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The revoke row is wired by hand here; the generated binding has no entry for it.
        revokeAgreeView = requireViewInContent(R.id.rl_revoke_agree_privacy);
        revokeAgreeView.setOnClickListener(this::onRevokeViewClick);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.about);
        tvVersion.setText("Version:5.0.1");
        presenter = new SharePresenter(this);
    }

    private void exitAppDelayed() {
        // Waits 100 ms on the row's view before exitApp, so the exit runs after the current dialog
        // callback has returned.
        revokeAgreeView.postDelayed(this::exitApp, 100);
    }

    private void exitApp() {
        // Moves the task to the background first, then finishAffinity finishes this activity and
        // those below it in the task with the same affinity.
        requireActivity().moveTaskToBack(true);
        requireActivity().finishAffinity();
    }

    private void onRevokeConfirmed(DialogInterface dialog, int id) {
        // The withdrawal is recorded before the exit is scheduled, so it happens even if the
        // delayed exit never runs.
        new AppSettings(requireContext()).revokePrivacyAgreement();
        exitAppDelayed();
    }

    // First confirmation accepted: ask again before actually revoking
    private void onRevokeCancelled(DialogInterface dialog, int id) {
        // Dismissing the first dialog before opening the second keeps only one on screen.
        dialog.dismiss();
        showRevokeDialog();
    }

    private void showRevokeDialog() {
        // Second and final dialog: its negative button only closes it, while its positive button
        // runs onRevokeConfirmed.
        CustomAlertDialog revokeDialog = CustomAlertDialog.newBuilder(requireContext())
                .setDialogTitle("无法继续使用应用")
                .setMessageText("由于您不同意我们继续向您提供基于收集数据的基础服务，您将无法使用示例日历。是否确定撤回对示例日历隐私政策的同意？")
                .setGravity(Gravity.TOP | Gravity.LEFT)
                .setPositiveColor(R.color.red0)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", this::onRevokeConfirmed);

        // Neither back nor an outside tap can close it, so the user must pick one of the two
        // buttons.
        revokeDialog.setCancelable(false);
        revokeDialog.setCanceledOnTouchOutside(false);
        revokeDialog.show();
    }

    private void showPrivacyRevokeDialog() {
        // First dialog, explaining what withdrawing means; its positive button leads to
        // onRevokeCancelled, which opens the second dialog.
        CustomAlertDialog revokeDialog = CustomAlertDialog.newBuilder(requireContext())
                .setDialogTitle("撤回同意")
                .setMessageText("若您撤回对示例日历隐私政策的同意，我们将会停止收集您的个人信息，并按照适用法律规定的期限内删除该应用所收集的个人信息。因为示例日历所提供的基础服务需要收集必要的个人信息，若您撤回同意，则视为您不同意我们继续向您提供基于收集数据的基础服务，是否确定撤回同意？")
                .setGravity(Gravity.TOP | Gravity.LEFT)
                .setPositiveColor(R.color.red0)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", this::onRevokeCancelled);

        revokeDialog.setCancelable(false);
        revokeDialog.setCanceledOnTouchOutside(false);
        revokeDialog.show();
    }

    /**
     * Entry point of the two-step consent flow, attached in onViewCreated.
     */
    private void onRevokeViewClick(View view) {
        showPrivacyRevokeDialog();
    }

    @Override
    public void onCheckVersionError(Throwable e) {
        // Every error gets the same generic message; the throwable itself is neither shown nor
        // logged.
        ToastUtils.showFailureToastRes(getContext(), R.string.error_hint);
    }
}
