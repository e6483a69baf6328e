/*
 * Shows the VIP purchase screen: a feature comparison list, a price card, an agreement toggle and
 * a buy button, and drives payment through WeChat or Alipay. onCreate obtains the view models and
 * both payers and starts the price fetch, and onViewCreated binds the views and wires the clicks.
 * A buy click with the agreement ticked opens a pay-method dialog. Its click events arrive over
 * the event bus and start the chosen payer with the view model's product id. Outcomes come back
 * through the ListEventListener callbacks, each of which re-enables the buy button that was
 * disabled when payment started.
 */
package cn.cynevik.assistant.android.vip.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.schedule.callback.ListEventListener;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.vip.view.VipCard;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.others.alipay.AlipayPayResult;
import cn.cynevik.calendar.android.others.alipay.AlipayPayer;
import cn.cynevik.calendar.android.others.weixin.WeChatPayResult;

import app.vip.compare.ContrastAdapter;

import app.dialog3.CustomAlertDialog;

import app.events.EventPoster;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.presenter.ActivityDelegate;

import app.promo.PromoViewModel;

import app.dialog.limit.FinishAlertFragment;
import app.dialog.limit.VipPayFragment;

import app.homecard.AgreementLinkSpan;

import app.language.ThemeAttrs;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import app.viewmodel2.CountViewModel;

import app.file.util.ViewHeightUtil;

import wechat.WeChatPayActivity;

/**
 * Implements ListEventListener because both payers are built with this fragment as their listener:
 * onItemsLoaded receives a pay result, onItemUpdated an error message, and onRefresh is handled as
 * a cancellation.
 */
public final class VipPurchaseFragment extends BaseFragment implements ListEventListener {

    private View bottomSpace;
    private ImageView ivClose;
    private ImageView ivVipAgreement;
    private View rootLayout;
    private RecyclerView rvVipDetail;
    private TextView tvBuyVip;
    private TextView tvVipAgreement;
    private View topSpace;
    private VipCard vipCard;

    /**
     * Its first and second counts set the heights of the top and bottom spacer views.
     */
    private CountViewModel mNavigationBarViewModel;
    /**
     * Supplies the price, original price and product id, and runs the price fetch started in
     * onCreate.
     */
    private PromoViewModel mVipViewModel;

    /**
     * Created in onCreate with the host activity and this fragment as listener, and started by the
     * event-bus handlers below.
     */
    private ActivityDelegate mWechatPay;
    private ActivityDelegate mAlipay;

    private void setupClickListeners() {
        ivClose.setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        });

        // The agreement image's selected state is the only consent flag, and tapping either the
        // image or its text flips it.
        ivVipAgreement.setOnClickListener(v ->
                ivVipAgreement.setSelected(!ivVipAgreement.isSelected()));
        tvVipAgreement.setOnClickListener(v ->
                ivVipAgreement.setSelected(!ivVipAgreement.isSelected()));
        // Purchase is gated on that flag: when unticked only a toast appears, and when ticked the
        // pay-method dialog opens.
        tvBuyVip.setOnClickListener(v -> {
            final boolean selected = ivVipAgreement.isSelected();
            if (!selected) {
                Toast.makeText(requireContext(), "请先同意《示例付费服务协议》", Toast.LENGTH_SHORT).show();
            } else {
                showPayDialog();
            }
        });
    }

    /**
     * Each row is a label followed by two comparison values. Arrays.asList returns a fixed-size
     * list, so adding or removing rows through it throws.
     */
    private List<ContrastAdapter.ContrastItem> buildVipFeatures() {
        return Arrays.asList(new ContrastAdapter.ContrastItem[]{
                new ContrastAdapter.ContrastItem("存储容量", "200MB", "200GB"),
                new ContrastAdapter.ContrastItem("单文件上传", "1MB", "2GB"),
                new ContrastAdapter.ContrastItem("笔记历史版本", "最近5项", "180天"),
                new ContrastAdapter.ContrastItem("思维导图", "20篇", "无限"),
                new ContrastAdapter.ContrastItem("同步第三方日历", "-", "支持"),
                new ContrastAdapter.ContrastItem("自定义重复日程", "-", "支持"),
                new ContrastAdapter.ContrastItem("生物特征锁", "-", "支持"),
                new ContrastAdapter.ContrastItem("语音笔记/闪记", "30次", "无限"),
                new ContrastAdapter.ContrastItem("待办清单事件", "50项", "无限"),
                new ContrastAdapter.ContrastItem("提醒日事件", "10项", "无限"),
                new ContrastAdapter.ContrastItem("语音闪记转写", "10次", "300次/月"),
                new ContrastAdapter.ContrastItem("语音笔记转写", "60分钟", "120分钟/月"),
                new ContrastAdapter.ContrastItem("打卡数量", "10活动项", "无限"),
                new ContrastAdapter.ContrastItem("小目标数量", "10活动项", "无限"),
                new ContrastAdapter.ContrastItem("笔记编辑重演", "-", "支持"),
                new ContrastAdapter.ContrastItem("笔记在线获图", "-", "即将支持"),
                new ContrastAdapter.ContrastItem("笔记LinkPad", "-", "即将支持"),
                new ContrastAdapter.ContrastItem("日程事件附件", "-", "即将支持"),
                new ContrastAdapter.ContrastItem("待办事件附件", "-", "即将支持"),
                new ContrastAdapter.ContrastItem("即时消息客服", "-", "支持")
        });
    }

    /**
     * Undoes setBuyButtonPaying. Every pay callback calls it, whether payment succeeded, failed or
     * was cancelled.
     */
    private void resetBuyButton() {
        tvBuyVip.setEnabled(true);
        tvBuyVip.setText("立即开通");
    }

    private void setupViews() {
        Activity activity = this.getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            // Status bar icons are set to non-light here, and handleFragmentResult applies the
            // same setting again after a fragment result.
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, rootLayout);
            insetsController.setAppearanceLightStatusBars(false);
        }

        rvVipDetail.setAdapter(new ContrastAdapter(buildVipFeatures()));
        rvVipDetail.setLayoutManager(new LinearLayoutManager(getContext()));

        // The span offsets below depend on this exact text: six characters come before the opening
        // bracket, so the link starts at 6, and the closing bracket is the last character, so it
        // ends at 19, the full length. Editing the text means recomputing both.
        SpannableStringBuilder agreementText = new SpannableStringBuilder("已阅读并同意《示例付费版服务使用协议》");

        // Link covers the bracketed agreement title
        agreementText.setSpan(new AgreementLinkSpan("https://vendor.example/terms/premium.html"),
                6, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvVipAgreement.setText(agreementText);
        // Without LinkMovementMethod the agreement span would not receive taps.
        tvVipAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only the two known result types can count as success: WeChat needs errorCode 0, and Alipay
     * needs resultStatus to equal "9000". Any other type, including null, gives false.
     */
    private boolean isPaySuccess(ListEventListener.LoadToken payResult) {
        boolean isSuccess = false;
        if (payResult instanceof WeChatPayResult) {
            isSuccess = (((WeChatPayResult) payResult).errorCode == 0);
        } else if (payResult instanceof AlipayPayResult) {
            isSuccess = "9000".equals(((AlipayPayResult) payResult).resultStatus);
        }
        return isSuccess;
    }

    /**
     * LiveData delivers the view lifecycle owner only once the fragment is started, which is after
     * onViewCreated has assigned the view fields used here.
     */
    private final void observeViewModels(LifecycleOwner lifecycleOwner) {
        // Pay events are received only while the view exists
        lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(LifecycleOwner owner) {
                // Adding an observer to a view lifecycle that is already created replays onCreate
                // at once, so registration happens as soon as the observer is added.
                EventBusHelper.register(VipPurchaseFragment.this);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Each view lifecycle registers once and unregisters once, so a recreated view
                // does not leave a second subscription behind.
                EventBusHelper.unregister(VipPurchaseFragment.this);
            }
        });
        mNavigationBarViewModel.getFirstCount().observe(lifecycleOwner,
                space -> ViewHeightUtil.setHeight(topSpace, space));
        mNavigationBarViewModel.getSecondCount().observe(lifecycleOwner,
                space -> ViewHeightUtil.setHeight(bottomSpace, space));
        // Prices arrive as bare values, and the card shows them with a currency sign and a space
        // in front, so 98 becomes "￥ 98".
        mVipViewModel.getPrice().observe(lifecycleOwner,
                price -> vipCard.setPrice("￥ " + price));
        mVipViewModel.getOriginalPrice().observe(lifecycleOwner,
                price -> vipCard.setPriceOriginal("￥ " + price));
    }

    /**
     * Disabling the button stops a second payment from starting while one is in progress.
     */
    private final void setBuyButtonPaying() {
        tvBuyVip.setEnabled(false);
        tvBuyVip.setText("支付中...");
    }

    /**
     * Shown when the price fetch in onCreate reports failure, and its only button closes the host
     * activity.
     */
    private final void showLoadVipErrorDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            CustomAlertDialog alertDialog = CustomAlertDialog.newBuilder(activity)
                    .setMessageText("获取 VIP 信息失败！")
                    .setGravity(Gravity.CENTER)
                    .setOneButton(true)
                    .setPositiveButton("退出", (dialog, which) -> {
                        // The host is looked up again at click time, so a fragment that is no
                        // longer attached finishes nothing.
                        Activity hostActivity = getActivity();
                        if (hostActivity != null) {
                            hostActivity.finish();
                        }
                    });
            // Both back presses and outside taps are ignored, so the exit button is the only way
            // to close it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    private final void showPayDialog() {
        new VipPayFragment().show(this.requireActivity().getSupportFragmentManager(), "vip-pay");
    }

    private final void showPayErrorDialog(final String errorMessage) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A null message is shown as the unknown placeholder instead of the literal text null.
            CustomAlertDialog alertDialog = CustomAlertDialog.newBuilder(activity)
                    .setDialogTitle("提示")
                    .setMessageText("支付流程发生异常，建议您稍后再试。\n异常信息: " + (errorMessage == null ? "未知" : errorMessage))
                    .setOneButton(true)
                    .setPositiveButton("退出", (dialog, which) -> {
                        dialog.dismiss();
                        // Uses the activity captured when the dialog was built, not a fresh
                        // lookup.
                        activity.finish();
                    });
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    private final void showUpgradeSuccessDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The success notice cannot be cancelled, so the user must confirm it through its own
            // button.
            DialogFragment factory = FinishAlertFragment.Companion.newInstance("升级成功", "恭喜您成为示例个人专业版空间会员");
            factory.setCancelable(false);
            factory.show(activity.getSupportFragmentManager(), "vip_pay_success");
        }
    }

    @Override
    public void onItemRemoved(int position, String errorMessage) {
    }

    @Override
    public void onItemUpdated(int position, String errorMessage) {
        // The context check skips the dialog once the fragment is detached, but the button reset
        // still runs.
        if (this.getContext() != null) {
            showPayErrorDialog(errorMessage);
        }
        resetBuyButton();
    }

    @Override
    public void onRefresh() {
        if (getContext() != null) {
            ToastUtils.showToast(getContext(), "支付已取消");
        }
        resetBuyButton();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fields must be bound before setupViews and setupClickListeners, because both
        // dereference them.
        rootLayout = findViewByIdNoNull(R.id.root_layout);
        topSpace = findViewByIdNoNull(R.id.top_space);
        bottomSpace = findViewByIdNoNull(R.id.bottom_space);
        ivClose = (ImageView) findViewByIdNoNull(R.id.iv_close);
        rvVipDetail = (RecyclerView) findViewByIdNoNull(R.id.rv_vip_detail);
        ivVipAgreement = (ImageView) findViewByIdNoNull(R.id.iv_vip_agreement);
        tvVipAgreement = (TextView) findViewByIdNoNull(R.id.tv_vip_agreement);
        tvBuyVip = (TextView) findViewByIdNoNull(R.id.tv_buy_vip);
        vipCard = (VipCard) findViewByIdNoNull(R.id.vip_card);

        setupViews();
        setupClickListeners();
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs theme, String requestKey) {
        boolean handled = super.handleFragmentResult(theme, requestKey);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Reapplies the non-light status bar after the base class has handled the result.
            AppUtils.setLightStatusBar(activity, false);
        }
        return handled;
    }

    /**
     * Delivered on the main thread because it changes the button. The product id is read at click
     * time, so it reflects whatever the view model holds at that moment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAlipayPayEvent(VipPayFragment.AlipayClickEvent event) {
        setBuyButtonPaying();
        mAlipay.onAction(mVipViewModel.getProductId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onWechatPayEvent(VipPayFragment.WechatPayClickEvent event) {
        setBuyButtonPaying();
        mWechatPay.onAction(mVipViewModel.getProductId());
    }

    @Override
    public void onItemsLoaded(int position, ListEventListener.LoadToken payResult) {
        // Only on success are the upgrade dialog shown and the event posted, while the button
        // reset runs in every case.
        if (isPaySuccess(payResult)) {
            showUpgradeSuccessDialog();
            EventPoster.companion.postEvent();
        }
        resetBuyButton();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_purchase;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation view model is built from the activity, so the spacer heights come from
        // activity-level state.
        CountViewModel.CountViewModelFactory countFactory = CountViewModel.factory;
        FragmentActivity requireActivity = this.requireActivity();
        mNavigationBarViewModel = countFactory.create(requireActivity);
        ViewModel activityViewModel = this.getActivityViewModel(PromoViewModel.class);
        mVipViewModel = (PromoViewModel) activityViewModel;
        // The payers are created before any view exists, so they are ready before event-bus
        // registration lets pay clicks arrive.
        mWechatPay = new WeChatPayActivity(this.requireActivity(), this);
        this.mAlipay = new AlipayPayer(this.requireActivity(), this);
        // Observed with the fragment itself as owner, so the view-scoped observers are attached
        // again for each new view lifecycle.
        this.getViewLifecycleOwnerLiveData().observe(this,
                lifecycleOwner -> observeViewModels(lifecycleOwner));
        // The callback is a Kotlin function type, hence the Unit return value, and a false result
        // opens the exit-only error dialog.
        mVipViewModel.fetchPrice(success -> {
            if (!success) {
                showLoadVipErrorDialog();
            }
            return Unit.INSTANCE;
        });
    }

}
