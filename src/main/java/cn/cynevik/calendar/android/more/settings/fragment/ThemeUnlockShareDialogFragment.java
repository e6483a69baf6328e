/*
 * Dialog that unlocks a theme by sharing a web page to WeChat. The caller sets the theme id and a
 * ShareCallback before showing it. The share button calls onShareClick, which stamps a transaction
 * id, registers this fragment with WXEntryActivity and starts the share. WeChat's reply comes back
 * through onResp, which reports success or failure for the stored theme id and closes the dialog.
 * onDestroyView removes the registration.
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
import wechat.WeChatShare;

public class ThemeUnlockShareDialogFragment extends DialogFragment implements WxResponseCallback {

    /**
     * Set on each share tap; onResp uses it to ignore replies that belong to other shares.
     */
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
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_theme_share_unlock_dialog, null);
        // Binding here wires btn_share to onShareClick.
        ButterKnife.bind(this, inflate);
        builder.setView(inflate);
        return builder.create();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only send-message replies whose transaction matches the last share are handled. Only
        // ERR_OK counts as success, and the dialog closes on success and failure alike.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if (transactionId.equals(baseResp.transaction)) {
                boolean success = baseResp.errCode == BaseResp.ErrCode.ERR_OK;
                if (shareCallback != null) {
                    shareCallback.onResult(success, themeId);
                }
                dismiss();
            }
        }
    }

    @OnClick(R.id.btn_share)
    public void onShareClick() {
        if (!AppUtils.isWeChatInstalled(getActivity())) {
            ToastUtils.showToastRes(getActivity(), R.string.app_not_installed);
            return;
        }
        // Millisecond time plus a fixed suffix gives each tap its own id; for example, 123 becomes
        // "123theme_share".
        transactionId = System.currentTimeMillis() + "theme_share";
        // Registered before sharing so that the reply, which arrives through WXEntryActivity,
        // reaches onResp.
        WXEntryActivity.addCallback(this);
        String url = getShareUrl(themeId);
        WeChatShare.shareWebpage(getActivity(), url, getString(R.string.theme_unlock_share_desc),
                "", R.mipmap.ic_share_icon_timeline, transactionId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // getDialog() already exists here because onCreateDialog runs first. Its window background
        // is made transparent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Maps three theme ids to fixed share pages; any other id returns an empty string.
     */
    private String getShareUrl(int themeId) {
        if (themeId == 8) {
            return "https://calendar.example/mcalendar/share/black.html";
        } else if (themeId == 11) {
            return "https://calendar.example/mcalendar/share/triangle.html";
        } else if (themeId == 17) {
            return "https://calendar.example/mcalendar/share/red.html";
        }
        return "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }
}
