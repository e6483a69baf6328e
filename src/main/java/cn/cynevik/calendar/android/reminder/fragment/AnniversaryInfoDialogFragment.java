/*
 * Shows a small dialog built from a custom layout whose background panel is painted in the current
 * theme's primary color with rounded corners. onCreateDialog inflates the layout and binds its
 * views, and this must happen before onActivityCreated reads bgView to apply the rounded shape.
 * onCreateView clears the window background so only that shape shows, and the close handler
 * dismisses the dialog.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cynevik.android.R;

import app.util.AppUtils;
import app.util.ThemeUtils;

public class AnniversaryInfoDialogFragment extends DialogFragment {

    @BindView(R.id.bg)
    View bgView;

    /**
     * Builds a solid-fill GradientDrawable. The eight radii are x/y pairs for the four corners,
     * all equal here, so every corner rounds by the same number of pixels.
     */
    private Drawable createRoundBackground(@ColorInt int color, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        return shape;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_reminder_anuniversary_info_dialog, null);
        // Binding to the inflated view fills bgView and wires the close click before the dialog is
        // built from it.
        ButterKnife.bind(this, view);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int themeColor = ThemeUtils.getPrimaryColor(getActivity());
        bgView.setBackground(createRoundBackground(themeColor, AppUtils.dpToPixels(8f)));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // A transparent window background keeps the rectangular dialog frame from showing around
        // the rounded panel. The dialog already exists here because onCreateDialog runs first.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @OnClick
    public void close() {
        dismiss();
    }
}
