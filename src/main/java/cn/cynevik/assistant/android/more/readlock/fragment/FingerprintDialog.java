/*
 * Shows an alert dialog whose content is inflated from fragment_fingerprint_dialog and bound with
 * ButterKnife: a rounded white panel over a transparent window, plus an optional "use password"
 * view. The host configures it through setListener and setUsePwdVisible. The visibility flag is
 * stored, so it can be set before or after the views exist, and onActivityCreated applies it once
 * they do. Tapping the password view dismisses the dialog and then calls onUsePwd, while
 * dismissals reach onDismiss, which reports them to the listener when one is set.
 */
package cn.cynevik.assistant.android.more.readlock.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cynevik.android.R;

import app.util.AppUtils;

/**
 * Fingerprint dialog fragment.
 */

public class FingerprintDialog extends DialogFragment {

    /**
     * Callbacks to the host. Both are skipped while no listener has been set.
     */
    public interface FingerprintDialogListener {
        void onUsePwd();

        void onDismiss();
    }

    @BindView(R.WidgetViewIds.bg)
    View bgView;
    @BindView(R.WidgetViewIds.tv_use_pwd)
    View tv_use_pwd;

    private FingerprintDialogListener listener;
    /**
     * Defaults to true, so the password view shows unless the host calls setUsePwdVisible(false).
     */
    private boolean usePwdVisible = true;

    /**
     * GradientDrawable takes eight radii as x/y pairs for the four corners, so passing the same
     * radius eight times rounds every corner equally and circularly. For example, radius 8 gives
     * four identical 8 px arcs.
     */
    private Drawable createRoundedBackground(int color, float radius) {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(color);
        bgDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        return bgDrawable;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the AlertDialog builder, not a container, hosts the
        // view.
        View fingerprintContent = inflater.inflate(R.layout.fragment_fingerprint_dialog, null);
        // Fills bgView and tv_use_pwd from the inflated content. onActivityCreated later reads them
        // without null checks.
        ButterKnife.bind(this, fingerprintContent);

        builder.setView(fingerprintContent);
        return builder.create();
    }

    /**
     * Runs for the dismissal started by onUsePwdClick too, so in that case the listener sees
     * onDismiss as well as onUsePwd.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * The generated binding calls this from the click listener on tv_use_pwd.
     */
    @OnClick
    public void onUsePwdClick() {
        dismiss();
        if (listener != null) {
            listener.onUsePwd();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opaque white, drawn with an 8 dp corner radius converted to pixels.
        bgView.setBackground(createRoundedBackground(Color.WHITE, AppUtils.dpToPixels(8.0F)));
        // Same mapping as setUsePwdVisible: false hides the view with GONE, so it takes no space.
        tv_use_pwd.setVisibility(usePwdVisible ? View.VISIBLE : View.GONE);
    }

    public void setUsePwdVisible(boolean usePwdVisible) {
        this.usePwdVisible = usePwdVisible;
        // Before binding, the view is still null. The stored flag is applied in onActivityCreated
        // instead.
        if (tv_use_pwd != null) {
            tv_use_pwd.setVisibility(usePwdVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing the window background leaves only bgView's rounded background visible, so its
        // corners show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * May be called at any time. Passing null turns both callbacks off.
     */
    public void setListener(FingerprintDialogListener listener) {
        this.listener = listener;
    }

}
