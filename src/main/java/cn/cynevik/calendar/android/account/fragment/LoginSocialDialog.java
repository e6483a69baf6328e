/*
 * Shows a bottom option dialog whose three items report positions 0, 1 and 2 through notifyResult;
 * LoginMainFragment maps these to its three social login methods.
 */
package cn.cynevik.calendar.android.account.fragment;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;

public class LoginSocialDialog extends BaseBottomOptDialog {

    @OnClick
    public void onItem1Click() {
        notifyResult(0);
    }

    @OnClick
    public void onItem2Click() {
        notifyResult(1);
    }

    @OnClick
    public void onItem3Click() {
        notifyResult(2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_social_dialog;
    }

}
