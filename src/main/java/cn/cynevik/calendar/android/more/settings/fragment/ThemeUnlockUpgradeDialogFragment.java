package cn.cynevik.calendar.android.more.settings.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.vip.activity.VipPurchaseActivity;

/**
 * Shown for a premium theme that is still locked: the upgrade button opens the VIP purchase
 * screen. A purchase posts EventPoster, which makes the theme list reload its lock states.
 */
public class ThemeUnlockUpgradeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_theme_upgrade_unlock_dialog, null);
        ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    public void onUpgradeClick() {
        VipPurchaseActivity.companion.start(requireContext());
        dismiss();
    }
}
