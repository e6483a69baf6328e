/*
 * Share-to-unlock dialog with two buttons, one for WeChat friends and one for moments, both routed
 * through shareTheme. shareTheme checks that WeChat is installed, then stamps a transaction id and
 * registers this fragment with WXEntryActivity so onResp can take the reply. onResp handles only
 * send-message replies that match that id, reports the result to any callback and closes the
 * dialog. onDestroyView drops the registration.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.android.wxapi.WXEntryActivity;
import cn.cynevik.android.wxapi.WxResponseCallback;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import share.ShareCallback;
import app.util.AppUtils;
import app.util.ToastUtils;

public class ThemeUnlockShareDialogFragment2 extends DialogFragment implements WxResponseCallback {

    private String transactionId;
    private int themeId;
    private ShareCallback shareCallback;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WXEntryActivity.removeCallback(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_theme_share_unlock_dialog2, null);
        // Binding here wires share_friends and share_moments to their click methods.
        ButterKnife.bind(this, inflate);
        builder.setView(inflate);
        return builder.create();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Only a reply carrying the id from the last shareTheme call is handled. ERR_OK is
            // success and any other code is failure, and the dialog closes either way.
            if (transactionId.equals(baseResp.transaction)) {
                boolean success = baseResp.errCode == BaseResp.ErrCode.ERR_OK;
                if (shareCallback != null) {
                    shareCallback.onResult(success, themeId);
                }
                dismiss();
            }
        }
    }

    /**
     * Returns early with a toast when WeChat is missing, so in that case no id is stamped and no
     * callback is registered.
     */
    public void shareTheme(boolean toFriends) {
        if (!AppUtils.isWeChatInstalled(getActivity())) {
            ToastUtils.showToastRes(getActivity(), R.string.app_not_installed);
            return;
        }
        // Uses the same id scheme as onShareClick in ThemeUnlockShareDialogFragment: time in
        // milliseconds plus a fixed suffix.
        transactionId = System.currentTimeMillis() + "theme_share";
        WXEntryActivity.addCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The dialog from onCreateDialog already exists here; its window background is made
        // transparent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @OnClick(R.id.share_friends)
    public void onShareFriendsClick() {
        shareTheme(true);
    }

    @OnClick(R.id.share_moments)
    public void onShareMomentsClick() {
        shareTheme(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
