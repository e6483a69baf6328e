/*
 * Shows a dialog confirming the upgrade with the VIP end time. onCreateDialog inflates a custom
 * layout, binds it and wraps it in an AlertDialog. onActivityCreated then reads the stored end
 * time and writes it into tvTime, which relies on the binding having happened first. Pressing OK
 * closes the host activity as well.
 */
package cn.cynevik.calendar.android.pay.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.DateUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;

import java.util.Date;

public class UpgradeSuccessDialogFragment extends DialogFragment {

    @BindView(cn.cynevik.android.R.id.time)
    TextView tvTime;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent and bound here, so tvTime exists before onActivityCreated fills
        // it.
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_upgrade_success_dialog, null);
        ButterKnife.bind(this, content);
        builder.setView(content);
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read when the dialog is set up, so it shows whatever end time the prefs hold at that
        // moment, not a value passed in by the caller.
        long endTime = WMApplication.getInstance().getPrefs().getEndTime();
        String vipTimeTxt = getString(R.string.upgrade_success_vip_expire_format,
                DateUtils.formatYearMonthDay(new Date(endTime)));
        // tvTime exists here only because onCreateDialog, which bound it, runs earlier in the
        // DialogFragment lifecycle.
        tvTime.setText(vipTimeTxt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // transparent window so only the dialog layout's own background shows
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Finishes the activity returned by getActivity(), not just this dialog.
     */
    @OnClick(R.id.ok)
    public void onOkClick() {
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
