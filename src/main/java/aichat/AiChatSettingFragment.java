/*
 * Runs the AI chat settings screen: an on/off switch for the AIGC feature, the remaining chat
 * quota, clearing chat history, and links to the privacy agreement and quota exchange pages.
 * Turning the switch on only opens the privacy agreement dialog, and the feature is enabled later
 * when an event bus event tagged "ai_chat_setting" arrives. Turning it off asks for confirmation
 * first. Presenter callbacks update the switch and the quota text. Every state change goes through
 * the view model, which also builds the result handed back to the host activity. onCreate must
 * create the view model and presenter before onViewCreated and onStart use them.
 */
package aichat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.ai.dialog.AiPrivacyAgreementDialogFragment;
import app.dialog3.CustomAlertDialog;
import app.tag.TagHolder;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import ai.chat.viewmodel.AigcSettingViewModel;

import api.callback.AigcActiveResponseCallback;
import api.callback.AigcQuotaCallback;
import api.callback.UserAccountPresenter;

import cn.cynevik.assistant.android.ai.chat.activity.AIGCPrivacyAgreementActivity;
import cn.cynevik.assistant.android.ai.chat.activity.AiChatQuotaExchangeActivity;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.AIGCActiveResponse;
import cn.cynevik.calendar.android.api.gson.AIGCQuota;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Passes itself to the presenter as the receiver of both the active-state and the quota callbacks.
 */
public final class AiChatSettingFragment extends BaseFragment implements AigcActiveResponseCallback, AigcQuotaCallback {

    /**
     * Holds the last shown dialog so onRelease can dismiss it.
     */
    private CustomAlertDialog dialog;

    private SwitchButton switchEnableAigc;
    private TextView tvChatServiceAvailable;
    private TextView tvChatCount;
    private TextView tvClearHistory;
    private LottieAnimationView quotaLoadingView;
    private View itemAigcPrivacyAgreement;
    private View tvGetMore;

    private UserAccountPresenter userPresenter;

    /** Whether to load quota when Fragment returns from the top (e.g. exchange page). */
    private boolean pendingPresenterLoad = true;

    /**
     * Scoped to this fragment; holds the enabled flag, clears history and builds the Intent
     * returned as the activity result.
     */
    private AigcSettingViewModel viewModel;

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.fragment_ai_chat_setting;
    }

    private void bindListeners() {
        tvClearHistory.setOnClickListener(v -> showClearHistoryDialog());

        // The listener runs on every checked change it is notified of, so code that sets the
        // switch uses setCheckedImmediatelyNoEvent to avoid opening these dialogs again.
        switchEnableAigc.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // The switch stays checked while the agreement dialog is open, but nothing is
                // enabled until onActiveAIGCEvent runs.
                showPrivacyAgreementDialog();
            } else {
                showDisableAigcDialog();
            }
        });

        itemAigcPrivacyAgreement.setOnClickListener(v -> {
            AppUtils.launchActivity(requireContext(), AIGCPrivacyAgreementActivity.class);
        });

        tvGetMore.setOnClickListener(v -> {
            // Set before launching so onStart fetches the quota again when this screen shows next.
            pendingPresenterLoad = true;
            AppUtils.launchActivity(requireContext(), AiChatQuotaExchangeActivity.class);
        });
    }

    private void showDisableAigcDialog() {
        CustomAlertDialog alertDialog = CustomAlertDialog.newBuilder(requireContext())
                .setDialogTitle("提示")
                .setMessageText("是否关闭AIGC功能？")
                .setGravity(Gravity.CENTER)
                .setPositiveColor(R.color.red0)
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    // Re-checking with an event would call the listener with true and open the
                    // privacy agreement dialog, so the change is made without one.
                    switchEnableAigc.setCheckedImmediatelyNoEvent(true);
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    // Updates local state at once rather than waiting for the server; onComplete
                    // later resets the switch to the view model's value and shows a failure toast.
                    userPresenter.setAigcActive(false);
                    applyActiveState(false);
                });
        // With cancel and outside touches blocked, one of the two buttons must run, so the switch
        // never stays off without a decision.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        dialog = alertDialog;
        dialog.show();
    }

    private void showPrivacyAgreementDialog() {
        // The tag "ai_chat_setting" is the one both event handlers below match on.
        AiPrivacyAgreementDialogFragment.Factory.create$default(AiPrivacyAgreementDialogFragment.Companion, "ai_chat_setting", false, 2, null)
                .show(requireActivity().getSupportFragmentManager(), "aigc_privacy_agreement");
    }

    private void hideQuotaLoading() {
        quotaLoadingView.cancelAnimation();
        quotaLoadingView.setVisibility(View.GONE);
    }

    private void showClearHistoryDialog() {
        dialog = CustomAlertDialog.newBuilder(requireContext())
                .setDialogTitle("清空记录")
                .setMessageText("是否清空历史记录？")
                .setGravity(Gravity.CENTER)
                .setPositiveColor(R.color.red0)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    ToastUtils.showSuccessToast(requireContext(), "历史记录已清空");
                    viewModel.clearHistory();
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK, viewModel.buildResult());
                    }
                });
        dialog.show();
    }

    /**
     * Keeps the view model and the activity result in step. When the fragment is detached,
     * getActivity returns null and only the view model is updated.
     */
    private void applyActiveState(boolean active) {
        viewModel.setAigcEnabled(active);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, viewModel.buildResult());
        }
    }

    @Override
    public void onResponse(AIGCActiveResponse response) {
        // On failure the switch is left as it is; only a toast is shown.
        if (!response.isOk()) {
            ToastUtils.showFailureToast(requireContext(), "抱歉！发生了未知错误。");
            return;
        }
        // Only a value of 1 counts as active, so 0 or any other number turns the switch off.
        boolean active = response.getData().getActive() == 1;
        switchEnableAigc.setCheckedImmediatelyNoEvent(active);
        applyActiveState(active);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag starts true, so the first onStart fetches the quota. Clearing it before the
        // fetch means later onStart calls skip the request unless tvGetMore set it again.
        if (pendingPresenterLoad) {
            pendingPresenterLoad = false;
            userPresenter.fetchAigcQuota();
        }
    }

    @Override
    public void onComplete() {
        // Moves the switch back to the last state stored in the view model.
        switchEnableAigc.setCheckedImmediatelyNoEvent(viewModel.isAigcEnabled());
        ToastUtils.showFailureToast(requireContext(), "操作失败");
    }

    @Override
    public void onQuotaLoadFailed() {
        tvChatCount.setText("获取失败");
        hideQuotaLoading();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleText("AI设置");
        switchEnableAigc = (SwitchButton) findViewByIdNoNull(R.id.sw_enable_aigc);
        tvChatServiceAvailable = (TextView) findViewByIdNoNull(R.id.tv_chat_service_available);
        tvChatCount = (TextView) findViewByIdNoNull(R.id.tv_chat_count);
        tvClearHistory = (TextView) findViewByIdNoNull(R.id.tv_clear_history);
        quotaLoadingView = (LottieAnimationView) findViewByIdNoNull(R.id.quota_loading_view);
        itemAigcPrivacyAgreement = findViewByIdNoNull(R.id.item_aigc_privacy_agreement);
        tvGetMore = findViewByIdNoNull(R.id.tv_get_more);

        // Reflect the stored AIGC state without triggering the listener
        switchEnableAigc.setCheckedImmediatelyNoEvent(viewModel.isAigcEnabled());

        bindListeners();
    }

    @Override
    public void onQuota(AIGCQuota quota) {
        // The loading animation is hidden whether or not the response is OK.
        hideQuotaLoading();
        if (!quota.isOk()) {
            tvChatCount.setText("获取失败");
            return;
        }
        // For example, a balance of 5 is shown as "5".
        tvChatCount.setText(String.valueOf(quota.getData().getQuotaBalance()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onActiveAIGCEvent(TagHolder event) {
        // Events with other tags belong to other screens and are ignored.
        if (Objects.equals(event.getTag(), "ai_chat_setting")) {
            userPresenter.setAigcActive(true);
            applyActiveState(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onCloseEvent(AiPrivacyAgreementDialogFragment.AgreementAcceptedEvent event) {
        if (!Objects.equals(event.getTag(), "ai_chat_setting")) {
            return;
        }
        // Re-syncs the switch to the stored state. If onActiveAIGCEvent has already stored true it
        // stays on, otherwise it goes back to off.
        switchEnableAigc.setCheckedImmediatelyNoEvent(viewModel.isAigcEnabled());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NewInstanceFactory builds the view model through its no-argument constructor, and the
        // provider keeps it across configuration changes of this fragment.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(AigcSettingViewModel.class);
        // Created here, before onStart calls fetchAigcQuota and before any listener calls
        // setAigcActive.
        userPresenter = new UserAccountPresenter(this);
        userPresenter.onAttach();
        // Registered in onCreate so both event handlers receive events whenever the fragment
        // exists, including while the agreement dialog covers it.
        EventBusHelper.registerSafely(this);
    }

    @Override
    protected void onRelease() {
        // Undoes what onCreate set up: dismisses the dialog, releases the presenter and unregisters from
        // the event bus.
        if (dialog != null) {
            dialog.dismiss();
        }
        userPresenter.release();
        EventBusHelper.unregisterSafely(this);
    }
}
