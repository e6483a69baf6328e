/*
 * Binds the two password-row TextViews, the fingerprint row and its SwitchButton, and routes
 * clicks on rl_read_lock_pwd through a DebouncedClickListener to onSetPwdClick.
 * BaseFragment_ViewBinding binds the shared views first. unbind clears these fields and the
 * listener, then hands off to the base.
 */
package cn.cynevik.assistant.android.more.readlock.fragment;

import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import com.kyleduo.switchbutton.SwitchButton;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class ReadLockSettingFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ReadLockSettingFragment target;

    private View view0;

    public ReadLockSettingFragment_ViewBinding(final ReadLockSettingFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each required lookup throws if its id is absent or the view has the wrong type, so the
        // layout must contain all five ids used here.
        target.tvPwdLabel = Utils.findRequiredViewAsType(source, R.id.tv_pwd_label, "field 'tvPwdLabel'", TextView.class);
        target.tvPwdDesc = Utils.findRequiredViewAsType(source, R.id.tv_pwd_desc, "field 'tvPwdDesc'", TextView.class);
        target.fingerLayout = Utils.findRequiredView(source, R.id.rl_finger, "field 'fingerLayout'");
        target.fingerSwitch = Utils.findRequiredViewAsType(source, R.id.finger_switch, "field 'fingerSwitch'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.rl_read_lock_pwd, "method 'onSetPwdClick'");
        // Kept so unbind can detach the click listener.
        this.view0 = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.onSetPwdClick();
            }
        });
    }

    @Override
    public void unbind() {
        ReadLockSettingFragment target = this.target;
        // A second unbind fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPwdLabel = null;
        target.tvPwdDesc = null;
        target.fingerLayout = null;
        target.fingerSwitch = null;
        this.view0.setOnClickListener(null);
        this.view0 = null;

        // The base bindings are cleared last, after this class's own.
        super.unbind();
    }
}
