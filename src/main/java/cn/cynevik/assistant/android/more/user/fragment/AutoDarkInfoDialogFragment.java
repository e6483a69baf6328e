/*
 * Shows an informational dialog built from fragment_auto_dark_info_dialog. onCreateDialog inflates
 * the layout, binds its views with ButterKnife and wraps it in an AlertDialog. onCreateView makes
 * the dialog window's background transparent. onActivityCreated then paints the bg view in the
 * theme's primary color with 8dp rounded corners, so the rounded shape is what shows. Tapping the
 * close view dismisses the dialog.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import android.app.Dialog;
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
import app.util.ThemeUtils;

public class AutoDarkInfoDialogFragment extends DialogFragment {

    @BindView(R.id.bg)
    View bgView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater factory = LayoutInflater.from(getActivity());
        View v = factory.inflate(R.layout.fragment_auto_dark_info_dialog, null);
        // Binding here fills bgView before onActivityCreated uses it.
        ButterKnife.bind(this, v);
        builder.setView(v);
        return builder.create();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int primaryColor = ThemeUtils.getPrimaryColor(getActivity());
        // AppUtils.dpToPixels turns 8dp into a pixel radius for the current screen density.
        bgView.setBackground(createRoundedBackground(primaryColor, AppUtils.dpToPixels(8.0F)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is already available because a DialogFragment runs onCreateDialog before
        // onCreateView. The transparent window keeps the square window background from showing
        // behind the rounded corners.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The annotation carries no id; the generated binding attaches this method to R.id.close.
     */
    @OnClick
    public void close() {
        dismiss();
    }

    /**
     * setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
     * bottom-left, so filling all eight slots with one value gives four equal circular corners.
     */
    private Drawable createRoundedBackground(int color, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);

        float[] radii = new float[8];
        radii[0] = cornerRadius;
        radii[1] = cornerRadius;
        radii[2] = cornerRadius;
        radii[3] = cornerRadius;
        radii[4] = cornerRadius;
        radii[5] = cornerRadius;
        radii[6] = cornerRadius;
        radii[7] = cornerRadius;
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
