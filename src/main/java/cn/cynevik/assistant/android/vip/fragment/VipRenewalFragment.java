/*
 * Drives the VIP renewal screen, which shows the user name, the expiry date, an agreement toggle
 * and a price card, and starts a WeChat or Alipay payment. onCreate builds the view models and
 * both payment delegates before any view exists, and each delegate gets this fragment as its
 * listener. The buy button opens the pay sheet only when the agreement is ticked, and the sheet's
 * choice comes back as an EventBus event that starts the matching delegate. Results arrive through
 * the listener callbacks: onItemsLoaded for a finished payment, onItemUpdated for an error and
 * onRefresh for a cancel, and each one re-enables the buy button.
 */
package cn.cynevik.assistant.android.vip.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;

import app.schedule.callback.ListEventListener;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.vip.view.VipCard;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.others.alipay.AlipayPayResult;
import cn.cynevik.calendar.android.others.alipay.AlipayPayer;
import cn.cynevik.calendar.android.others.weixin.WeChatPayResult;

import app.dialog3.CustomAlertDialog;

import app.events.EventPoster;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.presenter.ActivityDelegate;

import app.promo.PromoViewModel;

import app.homecard.AgreementLinkSpan;

import app.language.ThemeAttrs;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import app.viewmodel2.CountViewModel;

import app.file.util.ViewHeightUtil;

import app.dialog.limit.FinishAlertFragment;
import app.dialog.limit.VipPayFragment;

import wechat.WeChatPayActivity;

public final class VipRenewalFragment extends BaseFragment implements ListEventListener {

    /**
     * Supplies the heights for topSpace and bottomSpace through the observers in
     * observeViewModels.
     */
    private CountViewModel mNavigationBarViewModel;

    /**
     * Both delegates are created in onCreate, and onAction is called on them with the product id
     * when a pay event arrives.
     */
    private ActivityDelegate mWechatPay;
    private ActivityDelegate mAlipay;

    /**
     * Month and day are not zero-padded, and the year, month and day suffixes are literal text in
     * the pattern.
     */
    private final SimpleDateFormat expireDateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());

    private View topSpace;
    private View bottomSpace;
    private View ivClose;
    private TextView tvUserName;
    private TextView tvVipExpire;
    private ImageView ivVipAgreement;
    private TextView tvVipAgreement;
    private TextView tvBuyVip;
    private VipCard vipCard;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_renewal;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookups must come before bindUserInfo and bindClickListeners, because both read
        // these fields.
        topSpace = findViewByIdNoNull(R.id.top_space);
        bottomSpace = findViewByIdNoNull(R.id.bottom_space);
        ivClose = findViewByIdNoNull(R.id.iv_close);
        tvUserName = (TextView) findViewByIdNoNull(R.id.tv_user_name);
        tvVipExpire = (TextView) findViewByIdNoNull(R.id.tv_vip_expire);
        ivVipAgreement = (ImageView) findViewByIdNoNull(R.id.iv_vip_agreement);
        tvVipAgreement = (TextView) findViewByIdNoNull(R.id.tv_vip_agreement);
        tvBuyVip = (TextView) findViewByIdNoNull(R.id.tv_buy_vip);
        vipCard = (VipCard) findViewByIdNoNull(R.id.vip_card);
        bindUserInfo();
        bindClickListeners();
    }

    private void bindClickListeners() {
        // Closing finishes the whole host activity, and the null check covers a fragment that is
        // no longer attached.
        ivClose.setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        });
        // The agreement state is just the image's selected flag, and tapping the image or the text
        // flips it.
        ivVipAgreement.setOnClickListener(v -> ivVipAgreement.setSelected(!ivVipAgreement.isSelected()));
        tvVipAgreement.setOnClickListener(v -> ivVipAgreement.setSelected(!ivVipAgreement.isSelected()));
        tvBuyVip.setOnClickListener(v -> {
            // Purchase is gated on the agreement, so an unticked box shows a toast and no pay
            // sheet.
            if (!ivVipAgreement.isSelected()) {
                Toast.makeText(requireContext(), "请先同意《示例付费服务协议》", Toast.LENGTH_SHORT).show();
                return;
            }
            showPayFragment();
        });
    }

    /**
     * Undoes showPayingState, and each pay result callback calls it, whatever the outcome.
     */
    private void resetBuyButton() {
        tvBuyVip.setEnabled(true);
        tvBuyVip.setText("立即续费");
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String tag) {
        // Keeps the base class's result and only adds the status bar call for the host activity.
        boolean b = super.handleFragmentResult(themeAttrs, tag);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AppUtils.setLightStatusBar(activity, false);
        }
        return b;
    }

    private void bindUserInfo() {
        tvUserName.setText(WMApplication.getInstance().getPrefs().getUserName());
        // The stored expiry time is formatted with expireDateFormat and inserted into the deadline
        // string resource.
        tvVipExpire.setText(getString(R.string.format_vip_renewal_deadline, expireDateFormat.format(WMApplication.getInstance().getPrefs().getVipExpireTime())));
        SpannableStringBuilder ssb = new SpannableStringBuilder("已阅读并同意《示例付费版服务使用协议》");
        // The link covers the bracketed agreement title
        ssb.setSpan(new AgreementLinkSpan("https://app.example/terms/premium.html"), 6, 19,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvVipAgreement.setText(ssb);
        // Without LinkMovementMethod the span would be drawn but taps on it would not reach the
        // link.
        tvVipAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * WeChat counts as success only with errorCode 0, and any other type, or null, is treated as
     * failure.
     */
    private boolean isPaySuccess(LoadToken listData) {
        if (listData instanceof WeChatPayResult) {
            return ((WeChatPayResult) listData).errorCode == 0;
        } else if (listData instanceof AlipayPayResult) {
            // Alipay reports a successful payment with result status "9000"
            return TextUtils.equals(((AlipayPayResult) listData).resultStatus, "9000");
        }
        return false;
    }

    /**
     * Activity-scoped, so it is shared with other fragments of the same activity, and it provides
     * price, original price, product id and fetchPrice.
     */
    private PromoViewModel mVipViewModel;

    /**
     * This is called for every view lifecycle owner that getViewLifecycleOwnerLiveData() emits. The
     * bus registration and all observers are bound to that owner, so they end with the view rather
     * than the fragment.
     */
    private void observeViewModels(LifecycleOwner lifecycleOwner) {
        // Listen for pay events only while the view lifecycle is alive
        lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(LifecycleOwner owner) {
                EventBusHelper.registerSafely(VipRenewalFragment.this);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                EventBusHelper.unregisterSafely(VipRenewalFragment.this);
            }
        });
        // Each emitted value becomes the height of the matching spacer view.
        mNavigationBarViewModel.getFirstCount().observe(lifecycleOwner, v -> ViewHeightUtil.setHeight(topSpace, v));
        mNavigationBarViewModel.getSecondCount().observe(lifecycleOwner, v -> ViewHeightUtil.setHeight(bottomSpace, v));
        // Values are prefixed with the yuan sign and a space, so a price of 68 shows as "￥ 68".
        mVipViewModel.getPrice().observe(lifecycleOwner, v -> vipCard.setPrice("￥ " + v));
        mVipViewModel.getOriginalPrice().observe(lifecycleOwner, v -> vipCard.setPriceOriginal("￥ " + v));
    }

    /**
     * Disabling the button stops a second tap from starting another payment while one is in
     * flight.
     */
    private void showPayingState() {
        tvBuyVip.setEnabled(false);
        tvBuyVip.setText("支付中...");
    }

    /**
     * Shown when fetchPrice reports failure, and the dialog cannot be dismissed, so its only
     * button ends the activity.
     */
    private void showLoadErrorDialog() {
        FragmentActivity it = getActivity();
        if (it != null) {
            CustomAlertDialog dialog = CustomAlertDialog.newBuilder(it)
                    .setMessageText("获取 VIP 信息失败！")
                    .setGravity(Gravity.CENTER)
                    .setOneButton(true)
                    .setPositiveButton("退出", (dialog1, which) -> {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * The sheet's WeChat and Alipay choices return to this fragment as EventBus events, not as
     * direct calls.
     */
    private void showPayFragment() {
        VipPayFragment fragment = new VipPayFragment();
        fragment.show(requireActivity().getSupportFragmentManager(), "vip-pay");
    }

    /**
     * A null message is replaced with the fallback text, and the only button dismisses the dialog
     * and finishes the activity.
     */
    private void showPayErrorDialog(String err) {
        FragmentActivity it = getActivity();
        if (it != null) {
            CustomAlertDialog dialog = CustomAlertDialog.newBuilder(it)
                    .setDialogTitle("提示")
                    .setMessageText("支付流程发生异常，建议您稍后再试。\n异常信息: " + (err == null ? "未知" : err))
                    .setOneButton(true)
                    .setPositiveButton("退出", (dialog1, which) -> {
                        dialog1.dismiss();
                        it.finish();
                    });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void showPaySuccessDialog() {
        FragmentActivity it = getActivity();
        if (it != null) {
            // Marked not cancelable, so the user must act on the dialog itself to leave it.
            DialogFragment fragment = FinishAlertFragment.Companion.newInstance("续费成功", "感谢您续费示例个人专业版空间会员");
            fragment.setCancelable(false);
            fragment.show(it.getSupportFragmentManager(), "vip_pay_success");
        }
    }

    /**
     * Used as the payment error path, and the context check skips the dialog when the fragment is
     * detached, while the button is still reset.
     */
    @Override
    public void onItemUpdated(int position, String payErr) {
        if (getContext() != null) {
            showPayErrorDialog(payErr);
        }
        resetBuyButton();
    }

    @Override
    public void onItemsLoaded(int count, LoadToken listData) {
        // Only a successful result shows the dialog and posts the event, and a failed result just
        // re-enables the button.
        if (isPaySuccess(listData)) {
            showPaySuccessDialog();
            EventPoster.companion.postEvent();
        }
        resetBuyButton();
    }

    @Override
    public void onItemRemoved(int position, String cause) {

    }

    /**
     * Treated as a cancelled payment, so it shows a toast and then restores the button.
     */
    @Override
    public void onRefresh() {
        if (getContext() != null) {
            ToastUtils.showToast(getContext(), "支付已取消");
        }
        resetBuyButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onViewCreated because observeViewModels dereferences these
        // fields as soon as a view lifecycle appears.
        mNavigationBarViewModel = CountViewModel.factory.create(requireActivity());
        mVipViewModel = (PromoViewModel) getActivityViewModel(PromoViewModel.class);
        mWechatPay = new WeChatPayActivity(requireActivity(), this);
        mAlipay = new AlipayPayer(requireActivity(), this);
        // Observed with the fragment as owner, so observeViewModels runs again for each new view
        // after a recreation.
        getViewLifecycleOwnerLiveData().observe(this, lifecycleOwner -> observeViewModels(lifecycleOwner));
        // The lambda must return Unit for the Kotlin function type, and only a false result
        // triggers the error dialog.
        mVipViewModel.fetchPrice(success -> {
            if (!success) {
                showLoadErrorDialog();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * The handlers run on the main thread because they touch views, and they only receive events
     * between the view lifecycle's create and destroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayPayEvent(VipPayFragment.AlipayClickEvent e) {
        showPayingState();
        // The product id is read at click time, so it reflects whatever fetchPrice has loaded by
        // then.
        mAlipay.onAction(mVipViewModel.getProductId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatPayEvent(VipPayFragment.WechatPayClickEvent e) {
        showPayingState();
        mWechatPay.onAction(mVipViewModel.getProductId());
    }
}
