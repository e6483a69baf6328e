/*
 * Connects the views and click handlers of UpgradeFragment to an inflated view, and undoes this in
 * unbind. The upgrade button, coupon entry, agreement link and privacy link are required, so the
 * constructor fails if any of them is missing from the inflated layout. The avatar, name and two
 * expiry views are looked up as optional and are left null when absent, which lets one binding
 * serve both the renew layout and the first-upgrade layout. unbind works only once: a second call
 * throws IllegalStateException.
 */
package cn.cynevik.calendar.android.pay.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class UpgradeFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set to null in unbind; the null value is how a repeated unbind is detected.
     */
    private UpgradeFragment target;

    /**
     * The clicked views are kept only so that unbind can detach their listeners.
     */
    private View upgradeView;
    private View exCouponView;
    private View agreementView;
    private View privacyView;

    public UpgradeFragment_ViewBinding(UpgradeFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // btn_upgrade is both a field and a click target, so one lookup serves both; castView then
        // checks that it is a TextView.
        view = Utils.findRequiredView(source, R.id.btn_upgrade, "field 'btnUpgrade' and method 'onUpgradeClick'");
        target.btnUpgrade = Utils.castView(view, R.id.btn_upgrade, "field 'btnUpgrade'", TextView.class);
        upgradeView = view;
        // Each listener is a ButterKnife debouncing listener, which drops a second click that
        // comes in quickly after the first before forwarding to the fragment's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUpgradeClick();
            }
        });
        // These lookups return null instead of throwing when the id is not in the layout.
        target.ivUserAvatar = Utils.findOptionalViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
        target.tvUserName = Utils.findOptionalViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvVipExpire = Utils.findOptionalViewAsType(source, R.id.tv_vip_expire, "field 'tvVipExpire'", TextView.class);
        target.tvVipExpireAfterRenew = Utils.findOptionalViewAsType(source, R.id.tv_vip_renew_expire, "field 'tvVipExpireAfterRenew'", TextView.class);
        // ex_coupon gets only a click handler, with no field.
        view = Utils.findRequiredView(source, R.id.ex_coupon, "method 'onExCouponClick'");
        exCouponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onExCouponClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onAgreementClick'");
        agreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAgreementClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onPrivacyClick'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPrivacyClick();
            }
        });
    }

    @Override
    public void unbind() {
        UpgradeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields are reset, so a call that arrives during or after
        // this one fails the null check.
        this.target = null;

        target.btnUpgrade = null;
        target.ivUserAvatar = null;
        target.tvUserName = null;
        target.tvVipExpire = null;
        target.tvVipExpireAfterRenew = null;

        // Removing the listeners drops their references to the fragment, in case the views outlive
        // it.
        upgradeView.setOnClickListener(null);
        upgradeView = null;

        exCouponView.setOnClickListener(null);
        exCouponView = null;

        agreementView.setOnClickListener(null);
        agreementView = null;

        privacyView.setOnClickListener(null);
        privacyView = null;

        // The base binding is released last, the reverse of the constructor, which binds the base
        // first.
        super.unbind();
    }
}
