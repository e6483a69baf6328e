/*
 * Shows a small info dialog whose layout is inflated and bound in onCreateDialog, then given
 * rounded backgrounds in the theme's primary color in onActivityCreated. onCreateView clears the
 * dialog window's own background, so only the rounded drawables show. Clicking the close view
 * dismisses the dialog.
 */
package cn.cynevik.calendar.android.more.backup.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cynevik.android.R;

import app.util.AppUtils;
import app.util.ThemeUtils;

public class BackupAutoInfoDialogFragment extends DialogFragment {

    @BindView(R.id.bg)
    View bgView;
    @BindView(R.id.circle_bg)
    ImageView circleBg;

    /**
     * The eight radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, so every corner gets the same radius in pixels.
     */
    private Drawable createRoundDrawable(int color, float cornerRadius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadii(new float[]{
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius
        });
        return background;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The view is bound here because this method builds the dialog's content itself. The
        // fields must be set before onActivityCreated reads them.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_backup_auto_info_dialog, null);
        ButterKnife.bind(this, view);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int primary = ThemeUtils.getPrimaryColor(getActivity());
        // An 8 dp radius rounds the panel's corners, and the larger 35 dp radius below is used for
        // circle_bg; both are converted to pixels first.
        Drawable bg = createRoundDrawable(primary, AppUtils.dpToPixels(8.0F));
        bgView.setBackground(bg);
        circleBg.setBackground(createRoundDrawable(primary, AppUtils.dpToPixels(35.0F)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ColorDrawable(0) is fully transparent in ARGB, so no window frame shows around the
        // rounded bg view. getDialog() is set by now because DialogFragment calls onCreateDialog
        // before onCreateView.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The binding class connects the close view's clicks to this method.
     */
    @OnClick
    public void close() {
        dismiss();
    }
}
