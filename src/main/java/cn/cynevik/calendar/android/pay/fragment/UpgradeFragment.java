/*
 * Shows the VIP upgrade screen and picks one of two layouts once, in onCreate: a renew layout for
 * users who are already VIP, or a first-upgrade layout. On the renew layout, onActivityCreated
 * fills in the name, the avatar, the current expiry and the expiry after renewing, all read from
 * the app prefs. The upgrade and coupon buttons open the pay or coupon dialog when the user is
 * logged in, and open LoginActivity otherwise. From onActivityCreated to onDestroyView the
 * fragment listens on the event bus, and a selected ItemState event opens the success dialog.
 */
package cn.cynevik.calendar.android.pay.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.dialog.limit.VipPayFragment;
import image.glide.GlideApp;
import app.model4.ItemState;
import app.base.util.UserSession;
import app.language.ThemeAttrs;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.EventBusHelper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.account.activity.LoginActivity;
import cn.cynevik.calendar.android.account.activity.UserAgreementActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class UpgradeFragment extends BaseFragment {

    @BindView(R.id.btn_upgrade)
    TextView btnUpgrade;

    @BindView(R.id.iv_user_avatar)
    ImageView ivUserAvatar;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    @BindView(R.id.tv_vip_expire)
    TextView tvVipExpire;

    @BindView(R.id.tv_vip_renew_expire)
    TextView tvVipExpireAfterRenew;

    /**
     * Assigned only in onCreate in this class, so the layout picked by getLayoutId stays fixed for
     * this instance even if the VIP state changes later.
     */
    protected boolean vip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // decides between the renew layout and the first-upgrade layout
        vip = UserSession.isVipUser();
    }

    /**
     * Registration here is paired with the unregister in onDestroyView. updateVipInfo runs only
     * when the renew layout was chosen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering here means onUpgradeEvent can fire only while the view exists.
        EventBusHelper.registerSafely(this);
        if (vip) {
            setTitleTextRes(R.string.upgrade_renew_title);
            updateVipInfo();
        } else {
            setTitleTextRes(R.string.upgrade);
        }
    }

    /**
     * Fills the renew-layout views with the stored user data and has no effect when the user is
     * not VIP or when tvUserName is null.
     */
    private void updateVipInfo() {
        if (UserSession.isVipUser()) {
            // tvUserName is the only view checked; the avatar and both expiry views are assumed
            // present whenever it is, because all four exist together only in the renew layout.
            if (tvUserName != null) {
                tvUserName.setText(WMApplication.getInstance().getPrefs().getUserName());
                GlideApp.with(this).load(WMApplication.getInstance().getPrefs().getAvatarUrl()).circleCrop()
                        .fallback(R.drawable.ic_default_user_avatar)
                        .error(R.drawable.ic_default_user_avatar).into(ivUserAvatar);
                // The end time is in epoch milliseconds; the same value feeds both the current
                // expiry text and the renewed expiry text.
                long endTime = WMApplication.getInstance().getPrefs().getEndTime();
                String format = getString(R.string.vip_expire_format, DateUtils.formatYearMonthDay(new Date(endTime)));
                SpannableStringBuilder builder = new SpannableStringBuilder(format);
                // highlight the date part after the fixed prefix
                builder.setSpan(new ForegroundColorSpan(0xFFFFA71F), 8, format.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvVipExpire.setText(builder);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(endTime);
                // Calendar.add moves the year field by getRenewYears(); with the default of 1, an
                // end time T becomes the same day and time one calendar year later, with Calendar
                // adjusting a day that does not exist in that year.
                calendar.add(Calendar.YEAR, getRenewYears());
                format = getString(R.string.upgrade_renew_vip_expire,
                        DateUtils.formatYearMonthDay(calendar.getTime()));
                SpannableStringBuilder builder2 = new SpannableStringBuilder(format);
                // Same as above, but the span starts at index 12 to fit the longer fixed prefix of
                // this format string.
                builder2.setSpan(new ForegroundColorSpan(0xFFFFA71F), 12, format.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvVipExpireAfterRenew.setText(builder2);
            }
        }
    }

    /**
     * A protected hook that subclasses can override to change how many years the renewed expiry
     * adds; it is used only by updateVipInfo.
     */
    protected int getRenewYears() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        // Reads vip, so the result depends on onCreate having run; before that, vip still holds
        // Java's default false and the first-upgrade layout would be returned.
        return vip ? R.layout.fragment_upgrade_renew : R.layout.fragment_upgrade;
    }

    @Override
    protected View getTitleBar() {
        return titleBar;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerSafely in onActivityCreated, so no events are delivered to a fragment
        // whose views are gone.
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String themeId) {
        // The title views are null-checked, so this method works even if the title bar is absent;
        // both arguments are ignored and true is always returned.
        if (titleBar != null) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        if (titleBarTitleTv != null) {
            titleBarTitleTv.setTextColor(getResources().getColor(R.color.white));
        }
        AppUtils.setLightStatusBar(getActivity(), false);
        return true;
    }

    @OnClick(R.id.ex_coupon)
    public void onExCouponClick() {
        // The same login gate as onUpgradeClick: a guest is sent to LoginActivity instead of
        // getting the dialog.
        if (UserSession.isLoggedIn()) {
            new CouponExDialogFragment().show(getActivity().getSupportFragmentManager(), "coupon_dialog");
        } else {
            AppUtils.launchActivity(getActivity(), LoginActivity.class);
        }
    }

    @OnClick(R.id.btn_upgrade)
    public void onUpgradeClick() {
        if (UserSession.isLoggedIn()) {
            new VipPayFragment().show(getActivity().getSupportFragmentManager(), "pay_dialog");
        } else {
            AppUtils.launchActivity(getActivity(), LoginActivity.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeEvent(ItemState itemState) {
        if (itemState.isSelected()) {
            new UpgradeSuccessDialogFragment().show(getActivity().getSupportFragmentManager(), "success_dialog");
        }
    }

    @OnClick(R.id.tv_agreement)
    public void onAgreementClick() {
        // Opens the fixed agreement page in UserAgreementActivity; onPrivacyClick does the same
        // with the privacy page.
        UserAgreementActivity.start(getActivity(), "https://app.example/terms/mcalendar/advance_agreement.html");
    }

    @OnClick(R.id.tv_privacy)
    public void onPrivacyClick() {
        UserAgreementActivity.start(getActivity(), "https://app.example/terms/mcalendar/privacy.html");
    }
}
