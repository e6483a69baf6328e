/*
 * Update prompt dialog: newInstance puts the version info into the arguments, onCreateDialog
 * inflates the layout and binds its views, and onActivityCreated reads the info back and shows its
 * description as HTML. The positive action opens the version's market link, or the app market when
 * that link is empty, and both actions dismiss the dialog.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.AppVersionInfo;

import app.util.AppUtils;

public class AppUpdateDialogFragment extends DialogFragment {

    @BindView(R.id.message)
    TextView messageTv;
    private AppVersionInfo.DataBean updateInfo;

    public static AppUpdateDialogFragment newInstance(AppVersionInfo.DataBean updateInfo) {
        Bundle args = new Bundle();
        // Stored under the key model, which onActivityCreated reads back; keeping it in the
        // arguments lets it survive the fragment being recreated.
        args.putParcelable("model", updateInfo);
        AppUpdateDialogFragment fragment = new AppUpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_app_update_dialog, null);
        // Binding here fills the annotated fields such as messageTv from the inflated view before
        // the dialog is built.
        ButterKnife.bind(this, view);
        builder.setView(view);
        return builder.create();
    }

    @OnClick
    public void onPositiveClick() {
        // updateInfo is only set in onActivityCreated, so this relies on arguments carrying a
        // non-null model.
        String url = updateInfo.getMarket_url();
        // TextUtils.isEmpty treats null and empty alike, so both fall back to opening the app
        // market.
        if (TextUtils.isEmpty(url)) {
            AppUtils.openAppMarket(getActivity(), getString(R.string.app_version_update_market_title));
        } else {
            AppUtils.openUrl(getActivity(), url);
        }
        dismiss();
    }

    @OnClick
    public void onNegativeClick() {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments or a null model leave the message text as the layout defines it.
            AppVersionInfo.DataBean updateInfo = (AppVersionInfo.DataBean) getArguments().getParcelable("model");
            this.updateInfo = updateInfo;
            if (updateInfo != null) {
                // The description is parsed as HTML, so markup in it is rendered rather than shown
                // as text.
                messageTv.setText(Html.fromHtml(updateInfo.getVersion_desc()));
            }
        }
    }
}
